/*
 * Class with no members, holding no state and defining no behaviour.
 */
package com.bellalia.qa.presenters;

public class ProgramFragmentPresenter {
}
