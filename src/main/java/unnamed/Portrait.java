package unnamed;

/** A player's portrait: frame = player id, 7 = the referee. */
public final class Portrait extends ArrowItem {

	public Portrait(Sprite sprite, int frame) {
		super(sprite, frame);
	}
}
