package com.bellalia.mutuallibrary.model;

/**
 * Reply whose data is a page of the doctors a search found: the same shape as
 * SearchMorePeopleResponse, under the name the doctor search's callers use.
 */
public class UserListResponse extends SearchMorePeopleResponse {
}
