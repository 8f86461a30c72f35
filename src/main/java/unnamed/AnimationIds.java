package unnamed;

/**
 * The hero's action ids in its animation sets, by hero state and step.
 */
public interface AnimationIds
{
	/**
	 * GameData plays stateAnims[4][0] when the hero dies.
	 */
	int[][] stateAnims = {
		{ 0 }, { 0 }, { 1, 2 }, { 16, 16, 16, 17 }, { 3 }, { 4 },
		{ 5, 6, 7, 8, 9, 10, 11, 7, 7, 12 }, { 0 }, { 0 },
		{ 13, 14, 15, 13, 22, 21 }, { 23 }, { 0 }, { 25 }, { 26 }, { 27 } };
}
