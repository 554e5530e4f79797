/*
 * Extends the base result with an InitLitterApp payload holding progress bar, title and
 * navigation-bar strings.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;


public class InitLitterAppEntity  extends BaseJSEntity {
    public InitLitterApp data;
    /**
     * Distinct from data.hideNavigationBar; nothing here links the two fields.
     */
    public String hideNavigationBar;

       /**
        * Non-static inner class, so Java code needs an outer instance to create it; toString
        * prints only progressBar and title.
        */
       public class InitLitterApp {
        public String progressBar;
        public String title;
        public String hideNavigationBar;

        @Override
        public String toString() {
            return "InitLitterAppEntity{" +
                    "progressBar='" + progressBar + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }


       }
}
