package client;

import java.util.Comparator;

import shared.FrontendSprite;

public class SpriteRepYOrderSorter implements Comparator<FrontendSprite> {

	@Override
	public int compare(FrontendSprite o1, FrontendSprite o2) {
		// Ascending bottom edge, so lower sprites draw later and overlap higher ones. For example,
		// y=10, height 16 gives 26 and draws after y=20, height 4, which gives 24.
		return (o1.b.y + o1.b.height) - (o2.b.y + o2.b.height); //this is the rep point of the bbox
	}

}
