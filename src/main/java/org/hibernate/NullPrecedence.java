package org.hibernate;

/**
 * Indicates precedence of NULL values on ordering.
 */
public enum NullPrecedence {
	/**
	 * Indicates that the precedence of NULL values on ordering (ORDER BY ...) should
	 * be based on the physical model.
	 */
	NONE,

	/**
	 * Indicates that NULLs should come before all non-null values.
	 */
	FIRST,

	/**
	 * indicates that NULLs should come last following all non-null values.
	 */
	LAST;

	/**
	 * Parse a definition.
	 *
	 * @param name The name to parse
	 *
	 * @return The precedence; {@code null} indicates the named precedence could not be found.
	 */
	public static NullPrecedence parse(String name) {
		// A null name matches nothing and yields null rather than throwing. Matching ignores case,
		// so "First" and "FIRST" both give FIRST.
		if ( "none".equalsIgnoreCase( name ) ) {
			return NONE;
		}
		else if ( "first".equalsIgnoreCase( name ) ) {
			return FIRST;
		}
		else if ( "last".equalsIgnoreCase( name ) ) {
			return LAST;
		}
		return null;
	}

	/**
	 * Parse a definition.
	 *
	 * @param name The name to parse
	 * @param defaultNullPrecedence The default to use
	 *
	 * @return The parsed {@link NullPrecedence}; or defaultNullPrecedence if name could not be found.
	 */
	public static NullPrecedence parse(String name, NullPrecedence defaultNullPrecedence) {
		final NullPrecedence nullPrecedence = parse( name );
		// The default is returned as given, and may itself be null.
		return nullPrecedence == null ? defaultNullPrecedence : nullPrecedence;
	}
}
