/*
 * Event object carrying one public id string, given through its only constructor.
 */
package com.bellalia.mutuallibrary.model;

public class JumpToCircleHomeEvent {
    public JumpToCircleHomeEvent(String id){
        this.id = id;
    }
    public String id;
}
