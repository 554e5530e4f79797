/*
 * City record whose equality and hash rest only on adcode, where zero means the code is unset.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class AddressCity {

    public int adcode;
    public String city;
    public int citycode;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AddressCity) {
            AddressCity addressCity = (AddressCity) obj;
            // A zero adcode on either side makes equals false, even for the same object; for
            // example 0 vs 0 is unequal while 5 vs 5 is equal.
            if (addressCity.adcode == 0 || adcode == 0) {
                return false;
            }
            if (addressCity.adcode == adcode) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return adcode;
    }
}
