/*
 * Checks each naming policy on two fields, one camel-case and one with a leading underscore, by
 * calling translateName on reflected fields. It then checks once more through a Gson writer built
 * with a policy.
 */
package com.google.a;

import static org.junit.Assert.assertEquals;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class NamingPolicyTest {

	static class Sample {
		int userId;
		/**
		 * The leading underscore shows the helpers keeping a non-letter prefix and the lowercase
		 * rules leaving it as it is.
		 */
		int _name;

		/**
		 * The constructor sets only userId, so _name stays 0 in the JSON.
		 */
		Sample(int userId) {
			this.userId = userId;
		}
	}

	private static String name(FieldNamingStrategy policy, String field) throws NoSuchFieldException {
		// A misspelled field name throws NoSuchFieldException and fails the test.
		return policy.translateName(Sample.class.getDeclaredField(field));
	}

	@Test
	public void eachPolicyNamesBothFields() throws Exception {
		assertEquals("userId", name(FieldNamingPolicy.IDENTITY, "userId"));
		assertEquals("_name", name(FieldNamingPolicy.IDENTITY, "_name"));
		assertEquals("UserId", name(FieldNamingPolicy.UPPER_CAMEL_CASE, "userId"));
		assertEquals("_Name", name(FieldNamingPolicy.UPPER_CAMEL_CASE, "_name"));
		assertEquals("User Id", name(FieldNamingPolicy.UPPER_CAMEL_CASE_WITH_SPACES, "userId"));
		assertEquals("_Name", name(FieldNamingPolicy.UPPER_CAMEL_CASE_WITH_SPACES, "_name"));
		assertEquals("user_id", name(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES, "userId"));
		assertEquals("_name", name(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES, "_name"));
		assertEquals("user-id", name(FieldNamingPolicy.LOWER_CASE_WITH_DASHES, "userId"));
		assertEquals("_name", name(FieldNamingPolicy.LOWER_CASE_WITH_DASHES, "_name"));
		// the library's own writer takes a policy as its field-naming strategy
		assertEquals("{\"user_id\":1,\"_name\":0}", new GsonBuilder()
				.setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
				.toJson(new Sample(1)));
	}
}
