package com.google.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NamingPolicyTest {

	static class Sample {
		int userId;
		int _name;
	}

	private static String name(b_2 policy, String field) throws NoSuchFieldException {
		return policy.a(Sample.class.getDeclaredField(field));
	}

	@Test
	public void eachPolicyNamesBothFields() throws Exception {
		assertEquals("userId", name(b_2.IDENTITY, "userId"));
		assertEquals("_name", name(b_2.IDENTITY, "_name"));
		assertEquals("UserId", name(b_2.UPPER_CAMEL_CASE, "userId"));
		assertEquals("_Name", name(b_2.UPPER_CAMEL_CASE, "_name"));
		assertEquals("User Id", name(b_2.UPPER_CAMEL_CASE_WITH_SPACES, "userId"));
		assertEquals("_Name", name(b_2.UPPER_CAMEL_CASE_WITH_SPACES, "_name"));
		assertEquals("user_id", name(b_2.LOWER_CASE_WITH_UNDERSCORES, "userId"));
		assertEquals("_name", name(b_2.LOWER_CASE_WITH_UNDERSCORES, "_name"));
		assertEquals("user-id", name(b_2.LOWER_CASE_WITH_DASHES, "userId"));
		assertEquals("_name", name(b_2.LOWER_CASE_WITH_DASHES, "_name"));
	}
}
