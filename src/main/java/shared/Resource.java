/*
 * Lists four resource kinds; declaration order fixes each constant's ordinal.
 */
package shared;

public enum Resource {
	FOOD,
	WOOD,
	STONE,
	GEMS;
}
