/*
 * Plain holder for one save snapshot: fourteen scalar fields plus a 6 by 6 Stats grid, whose cells
 * are all prefilled with Stats built from the given SaveManager.
 */
package unnamed;

final class GameData
{
	int id;
	int currentNumber;
	boolean hasSaved;

	int heroCount;
	int waveCount;
	boolean endGuan;

	int preNumber0;
	int afterNumber0;

	int gold;

	boolean endPre;
	boolean flagD;
	boolean heroDeath;
	boolean flagF;

	boolean lanHeroSkill;

	Stats[][] towers = new Stats[6][6];
	
	public GameData(SaveManager saveManager)
    {
        for (int i = 0; i < 6; i++ )
        {
            for (int j = 0; j < 6; j++)
            {
                towers[i][j] = new Stats(saveManager);
            }
        }
    }
}
