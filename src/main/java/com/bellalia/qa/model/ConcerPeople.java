package com.bellalia.qa.model;

public class ConcerPeople {
    /**
     * Package-private, so type is only reachable from com.bellalia.qa.model.
     */
    int type;
}
