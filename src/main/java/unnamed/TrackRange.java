/*
 * Plain mutable holder with no behaviour: two Bound fields, a ready flag, a time value and an
 * index.
 */
package unnamed;

public final class TrackRange {
	public Bound lowerBound;
	public Bound upperBound;
	public boolean ready;
	public long timeUs;
	public int index;
}
