package com.google.a;

import java.lang.reflect.Field;

/**
 * Stand-in for the field-naming strategy that the naming policies in b_2 implement: it turns a
 * field into the name used for it.
 */
public interface c_2 {

	/** Returns the name to use for the field f. */
	String a(Field f);
}
