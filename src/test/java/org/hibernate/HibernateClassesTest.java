/*
 * Checks two Hibernate helpers. NullPrecedence.parse matches names regardless of case and gives
 * null, or the supplied default, for an unknown or null name. DelayedPostInsertIdentifier
 * instances are all distinct, are ordered by when they were created, and print with a <delayed:
 * prefix.
 */
package org.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.hibernate.action.internal.DelayedPostInsertIdentifier;
import org.junit.Test;

public class HibernateClassesTest {

    @Test
    public void nullPrecedenceParsesIgnoringCaseAndFallsBackToTheDefault() {
        assertEquals(NullPrecedence.FIRST, NullPrecedence.parse("First"));
        assertEquals(NullPrecedence.LAST, NullPrecedence.parse("LAST"));
        assertEquals(NullPrecedence.NONE, NullPrecedence.parse("none"));
        // The one-argument form returns null for an unknown name.
        assertNull(NullPrecedence.parse("middle"));
        assertNull(NullPrecedence.parse(null));
        // With a default, an unknown name falls back to that default, but a known name still wins
        // over it.
        assertEquals(NullPrecedence.LAST, NullPrecedence.parse("middle", NullPrecedence.LAST));
        assertEquals(NullPrecedence.FIRST, NullPrecedence.parse("first", NullPrecedence.LAST));
        assertNull(NullPrecedence.parse(null, null));
    }

    @Test
    public void delayedIdentifiersAreUniqueAndOrderedByCreation() {
        // first is created before second, so compareTo must rank first lower and rank it equal to
        // itself.
        DelayedPostInsertIdentifier first = new DelayedPostInsertIdentifier();
        DelayedPostInsertIdentifier second = new DelayedPostInsertIdentifier();
        assertNotEquals(first, second);
        assertEquals(first, first);
        assertTrue(first.compareTo(second) < 0);
        assertTrue(second.compareTo(first) > 0);
        assertEquals(0, first.compareTo(first));
        assertTrue(first.toString().startsWith("<delayed:"));
    }
}
