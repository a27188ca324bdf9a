package unnamed;

public final class Difficulty {
    // 难度ID
    public int level = 1;

    public int spawnInterval;

    public int budget;

    public int initialBudget;

    public int limit;

    /**
     * Level 1 gives budget 3000 and interval 4.
     */
    public Difficulty(int _level) {
        level = _level;
        applyLevel();
    }

    public final void applyLevel() {
        switch (level) {
            case 1:
                budget = 3000;
                initialBudget = budget;
                spawnInterval = 4;
                // limit is the negative of the budget for levels 1 and 2, -10000 on level 3 and 0
                // on level 4.
                limit = -3000;
                return;
            case 2:
                budget = 5000;
                initialBudget = budget;
                spawnInterval = 3;
                limit = -5000;
                return;
            case 3:
                budget = 8000;
                initialBudget = budget;
                spawnInterval = 2;
                limit = -10000;
                return;
            case 4:
                budget = 10000;
                initialBudget = budget;
                spawnInterval = 1;
                limit = 0;
                return;
        }
    }
}
