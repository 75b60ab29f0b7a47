/**
 * Plain holder of four edge coordinates, in whatever units the caller uses.
 */
public class Rect {
	
	public int top;
	public int left;
	public int right;
	public int bottom;
	
	public Rect(final int left, final int top, final int right, final int bottom) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}
}
