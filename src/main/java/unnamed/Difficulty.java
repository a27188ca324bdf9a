/*
 * Holds the base's hit points and a damage multiplier, both set at construction from a four-level
 * table by applyLevel.
 */
package unnamed;

public final class Difficulty {
    // 泉水等级
    public int level = 1;

    /**
     * Scales damage to the base from an arriving enemy's remaining health; it falls from 4 at
     * level 1 to 1 at level 4.
     */
    public int damageMultiplier;

    public int hp;

    /**
     * Copies hp when the level is applied, so the starting value survives later damage to hp.
     */
    public int maxHp;

    public int upgradeCost;

    /**
     * Level 1 gives hp 3000 and damage multiplier 4.
     */
    public Difficulty(int _level) {
        level = _level;
        applyLevel();
    }

    /**
     * Levels outside 1 to 4 leave all four fields at zero when called from the constructor.
     */
    public final void applyLevel() {
        switch (level) {
            case 1:
                hp = 3000;
                maxHp = hp;
                damageMultiplier = 4;
                // upgradeCost is the negative of the hp for levels 1 and 2, -10000 on level 3 and 0
                // on level 4.
                upgradeCost = -3000;
                return;
            case 2:
                hp = 5000;
                maxHp = hp;
                damageMultiplier = 3;
                upgradeCost = -5000;
                return;
            case 3:
                hp = 8000;
                maxHp = hp;
                damageMultiplier = 2;
                upgradeCost = -10000;
                return;
            case 4:
                hp = 10000;
                maxHp = hp;
                damageMultiplier = 1;
                upgradeCost = 0;
                return;
        }
    }
}
