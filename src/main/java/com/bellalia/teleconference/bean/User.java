/*
 * Plain mutable holder for a user's id, head and name strings.
 */
package com.bellalia.teleconference.bean;

public class User {
	public String id;
	public String head;
	public String name;
}
