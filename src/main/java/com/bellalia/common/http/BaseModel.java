package com.bellalia.common.http;

import java.io.Serializable;

/**
 * Base of the data models carried in replies.
 */
public class BaseModel implements Serializable {
}
