/*
 * Orders MANS sprites after all others and treats every other pair as equal; since
 * Collections.sort is stable, an earlier sort's order survives within each group.
 */
package client;

import java.util.Comparator;

import shared.FrontendSprite;

public class SpriteImportanceSorter implements Comparator<FrontendSprite> {

	@Override
	public int compare(FrontendSprite o1, FrontendSprite o2) {
		if(o1.typeID == FrontendSprite.MANS){ //mans go last
			if (o2.typeID == FrontendSprite.MANS) {
				return 0;
			} else
				return 1;
		}
		if (o2.typeID == FrontendSprite.MANS) { //mans go last
			return -1;
		} else
			return 0;
	}

}
