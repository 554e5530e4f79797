/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.bellalia.dgroupdoctorcompany.presenter;

public class SelectAddressPresenter {
}
