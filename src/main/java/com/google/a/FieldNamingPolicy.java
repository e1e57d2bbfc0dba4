/*
 * Turns a reflected field's Java name into the name written for it, one rule per constant, by
 * combining two static string helpers. separateCamelCase puts a separator before inner capitals,
 * and upperCaseFirstLetter raises the first letter. The two lowercase rules lowercase the
 * separated result with a fixed locale. The helpers read only their arguments, so the constants
 * share no state.
 */
package com.google.a;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Implementing FieldNamingStrategy lets any constant go straight to
 * GsonBuilder.setFieldNamingStrategy, as the test does.
 */
public enum FieldNamingPolicy implements FieldNamingStrategy {

  IDENTITY() {
    @Override
    public final String translateName(Field f) {
      return f.getName();
    }
  },

  
  UPPER_CAMEL_CASE() {
    @Override
    public final String translateName(Field f) {
      // No separator is added and only the first letter changes, so "userId" becomes "UserId".
      return upperCaseFirstLetter(f.getName());
    }
  },

  
  UPPER_CAMEL_CASE_WITH_SPACES() {
    @Override
    public final String translateName(Field f) {
      // Separation comes before raising the first letter, so "userId" becomes "user Id" and then
      // "User Id".
      return upperCaseFirstLetter(separateCamelCase(f.getName(), " "));
    }
  },

  
  LOWER_CASE_WITH_UNDERSCORES() {
    @Override
    public final String translateName(Field f) {
      String separatedName = separateCamelCase(f.getName(), "_");
      // Locale.ENGLISH keeps lowercasing independent of the device locale. For example, "userId"
      // becomes "user_id".
      return separatedName.toLowerCase(Locale.ENGLISH);
    }
  },

  
  LOWER_CASE_WITH_DASHES() {
    @Override
    public final String translateName(Field f) {
      String separatedName = separateCamelCase(f.getName(), "-");
      // The same steps as the underscore rule, with "-": "userId" becomes "user-id".
      return separatedName.toLowerCase(Locale.ENGLISH);
    }
  };

  // upper-cases the first letter, keeping any leading non-letters
  static String upperCaseFirstLetter(String words) {
    StringBuilder sb = new StringBuilder();
    
    int firstCharPos = 0;
    // An empty string throws StringIndexOutOfBoundsException here.
    char firstChar = words.charAt(firstCharPos);
    // The loop stops at the last character. For example, "_name" becomes "_Name".
    while (firstCharPos < words.length() - 1 && !Character.isLetter(firstChar)) {
      sb.append(firstChar);
      firstChar = words.charAt(++firstCharPos);
    }
    if (firstCharPos == words.length()) {
      return sb.toString();
    }

    if (!Character.isUpperCase(firstChar)) {
      // Character.toUpperCase returns a character that has no upper case unchanged, so a name of
      // only non-letters such as "__" comes back as it was.
      char uppercased = Character.toUpperCase(firstChar);
      sb.append(firstCharPos < words.length() ? 
          (uppercased + words.substring(firstCharPos + 1)) : String.valueOf(uppercased));
    } else {
      // If the first letter is already upper case, the input comes back unchanged, prefix
      // included.
      return words;
    }
    return sb.toString();
  }

  // inserts the separator before every upper-case letter except a leading one
  static String separateCamelCase(String words, String separator) {
    StringBuilder sb = new StringBuilder();
    // A capital at index 0 has nothing before it in sb and gets no separator, but a capital after
    // a leading underscore does: "_Name" with "_" gives "__Name".
    for (int i = 0, n = words.length(); i < n; i++) {
      char ch = words.charAt(i);
      // Every upper-case letter after the first gets a separator. For example, "URL" becomes
      // "U_R_L", and "userId" with a space becomes "user Id".
      if (Character.isUpperCase(ch) && sb.length() != 0) {
        sb.append(separator);
      }
      sb.append(ch);
    }
    return sb.toString();
  }
}
