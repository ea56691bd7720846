package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * An article of a stored catalog, as the library lists it.
 */
public class Article implements Serializable {
}
