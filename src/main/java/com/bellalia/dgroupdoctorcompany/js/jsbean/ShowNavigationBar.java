/*
 * One flag, isShow; the no-arg constructor sets it true, the other takes it as given.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ShowNavigationBar {
   public boolean isShow;
public ShowNavigationBar(){
    isShow=true;
}

    public ShowNavigationBar(boolean isShow) {
        this.isShow = isShow;
    }
}
