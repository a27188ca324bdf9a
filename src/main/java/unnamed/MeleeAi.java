/*
 * Drives one melee unit with the same three states as the ranged tower AI, but hits its target
 * directly. Idle looks for the hero, then for soldiers from soldierStart up to soldierEnd, on its
 * own row and within range to its right, without the visibility and x<300 tests. In attack, after
 * the same fog and level-4 holds and the canAttack check, it drops a target already in state 3;
 * otherwise it applies Dota.GameUtil.calculateDamage each time the animation wraps to frame 0. A
 * kill marks the enemy as state 3, pays the kill reward and returns the unit to idle.
 */
package unnamed;

public final class MeleeAi implements Updatable {

    private Dota.TowerDefenseScreen game = null;
    private Unit owner;

    public MeleeAi(Unit t, Dota.TowerDefenseScreen game) {
        this.owner = t;
        this.game = game;
    }

    // Tower-defense tower AI state machine.
    // 1 = idle
    public final void update() {
        switch (owner.state) {            
            case 1: // idle
                if (game.hero != null) {
                    // Only row and range matter for the hero here: a hidden hero, or one at
                    // x>=300, can still be targeted.
                    if (game.hero.getY() == owner.getY()) {
                        if ((game.hero.getX() - owner.getX() <= owner.range) && (game.hero.getX() >= owner.getX()) && (game.hero.state != 3)) {
                            owner.enemy = game.hero;
                            owner.state = 2;
                            owner.setFrameSequence(owner.frames);
                            break;
                        }
                    }
                }

                owner.extra = Dota.TowerDefenseScreen.soldierStart;
                while (owner.extra < Dota.TowerDefenseScreen.soldierEnd) {
                    if (Dota.TowerDefenseScreen.soldiers[owner.extra] != null) {
                        if (Dota.TowerDefenseScreen.soldiers[owner.extra].getY() == owner.getY()) {
                            if ((Dota.TowerDefenseScreen.soldiers[owner.extra].getX() - owner.getX() <= owner.range) && (Dota.TowerDefenseScreen.soldiers[owner.extra].getX() >= owner.getX()) && (owner.getY() == Dota.TowerDefenseScreen.soldiers[owner.extra].getY())) {
                                if (Dota.TowerDefenseScreen.soldiers[owner.extra].state != 3) {
                                    // Enemy in range: target it and switch to attack
                                    owner.enemy = Dota.TowerDefenseScreen.soldiers[owner.extra];
                                    owner.state = 2;
                                    owner.setFrameSequence(owner.frames);
                                    return;
                                }
                            }
                        }
                    }
                    owner.extra++;
                }

                owner.nextFrame();
                break;
            // 2 = attack
            case 2: // attack
                if ((Dota.TowerDefenseScreen.fogActive) && (owner.enemy != null) && (owner.enemy.getX() >= 110) && (Dota.TowerDefenseScreen.soldierStart != 0)) {
                    break;
                }
                if (Dota.TowerDefenseScreen.level == 4) {
                    if ((owner.enemy != null) && (owner.enemy.getX() >= 150) && (Dota.TowerDefenseScreen.soldierStart != 0)) {
                        if (Hero.triggered) {
                            break;
                        }
                    }
                }

                if (!owner.canAttack) {
                    break;
                }

                // Enemy already dead?
                if (owner.enemy != null && owner.enemy.state == 3) {
                    owner.state = 1;
                    owner.setFrameSequence(Dota.TowerDefenseScreen.idleFrames);
                    owner.enemy = null;
                    break;
                }

                // Damage is dealt when the animation wraps back to frame 0
                owner.nextFrame();
                // Frame 0 comes back only when nextFrame wraps past the last frame; the frame 0
                // set on entering state 2 does not count, because nextFrame runs first. Example:
                // with four frames the updates show 1, 2, 3, 0, so the first hit lands on the
                // fourth update and every fourth update after that.
                if (owner.getFrame() == 0) {
                    // Health is reduced in place even when the hit is not lethal, and a result at
                    // or below zero kills. Example: health 10 and damage 12 give -2, which is a
                    // kill.
                    if ((owner.enemy.health -= Dota.GameUtil.calculateDamage(owner.attackType, owner.damage, owner.enemy.defense, owner.enemy.magicResist)) <= 0) {
                        // Enemy is killed.				
                        if (owner.enemy instanceof Hero) {
                            owner.enemy.setFrameSequence(Dota.TowerDefenseScreen.heroDeathFrames);
                            // The reward flag is false for the hero and true for soldiers; on
                            // level 8, killing the hero also sets gameOver.
                            Dota.TowerDefenseScreen.addKillReward(owner.enemy.cost, false);
                            if (Dota.TowerDefenseScreen.level == 8) {
                                Dota.TowerDefenseScreen.gameOver = true;
                            }
                        } else {
                            Dota.TowerDefenseScreen.addKillReward(owner.enemy.cost, true);
                            owner.enemy.setFrameSequence(Dota.TowerDefenseScreen.soldierDeathFrames);
                        }
                        // State 3 makes the idle scans and the dead-enemy check in these AIs skip
                        // this unit from now on.
                        owner.enemy.state = 3;
                        owner.enemy = null;                                            
                        owner.state = 1;
                        owner.setFrameSequence(Dota.TowerDefenseScreen.idleFrames);
                        break;
                    }
                }
                break;            
            case 3:
                owner.nextFrame();
                if (owner.getFrame() == 9) {
                    owner.vanishDone = true;
                }
                break;
        }
    }
}
