package org.hibernate.action.internal;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A placeholder identifier used before the real identifier value is available.
 * Each instance receives a unique value from a shared sequence.
 */
public class DelayedPostInsertIdentifier implements Serializable, Comparable<DelayedPostInsertIdentifier> {
	private static final AtomicLong SEQUENCE = new AtomicLong(0);

	private final long identifier;

	public DelayedPostInsertIdentifier() {
		// The first identifier issued is 1, because the sequence starts at 0.
		long value = SEQUENCE.incrementAndGet();
		// on overflow, restart the sequence at zero
		if ( value < 0 ) {
			synchronized (SEQUENCE) {
				value = SEQUENCE.incrementAndGet();
				// Another thread may already have reset the sequence. A positive value from this
				// second increment is kept as is.
				if ( value < 0 ) {
					SEQUENCE.set( 0 );
					value = 0;
				}
			}
		}
		this.identifier = value;
	}

	@Override
	public boolean equals(Object o) {
		if ( this == o ) {
			return true;
		}
		if ( o == null || getClass() != o.getClass() ) {
			return false;
		}

		final DelayedPostInsertIdentifier that = (DelayedPostInsertIdentifier) o;
		return identifier == that.identifier;
	}

	@Override
	public int hashCode() {
		// Folds the high and low 32 bits together, so identifiers differing only in the upper half
		// still hash differently.
		return (int) ( identifier ^ ( identifier >>> 32 ) );
	}

	@Override
	public String toString() {
		return "<delayed:" + identifier + ">";
	}

	@Override
	public int compareTo(DelayedPostInsertIdentifier that) {
		// Compares directly rather than subtracting, which could overflow for far-apart values.
		return this.identifier < that.identifier ? -1 : ( this.identifier > that.identifier ? 1 : 0 );
	}
}
