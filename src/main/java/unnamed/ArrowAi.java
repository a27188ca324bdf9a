/*
 * Drives one ranged tower each update through its state field. In state 1 it looks for a target on
 * its own row, checking the hero first and then the soldiers between soldierStart and soldierEnd.
 * In state 2 it plays the attack frames and, on the last one, spawns a Bullet picked by the code
 * stored at the tower's grid cell. State 3 plays frames until vanishDone is set. The tower changes
 * no health itself; it only launches the projectile, tagged with its grid cell, into the layer
 * manager and the effects vector. Projectile sprite sheets are loaded once and cached in static
 * fields of Dota.TowerDefenseScreen, which every tower shares.
 */
package unnamed;

public final class ArrowAi implements Updatable {

    private Dota.TowerDefenseScreen game = null;
    /**
     * The unit this AI drives; update reads and writes its state, enemy, extra cursor and
     * animation frames.
     */
    private Unit owner;

    public ArrowAi(Unit tower, Dota.TowerDefenseScreen game) {
        this.owner = tower;
        this.game = game;
    }

    // Tower-defense tower AI state machine.
    // 1 = idle
    public final void update() {
        // A state other than 1, 2 or 3 matches no case, so the unit is left untouched for that
        // update.
        switch (owner.state) {            
            case 1: // idle
                // With no hero on the screen the hero test is skipped and only soldiers are
                // scanned.
                if (game.hero != null) {
                    // A target must be visible, left of x=300, on the tower's exact row, and
                    // within range pixels to the right of the tower.
                    if (game.hero.isVisible() && game.hero.getX() < 300 && game.hero.getY() == owner.getY()) {
                        // Example: a tower at x=40 with range 60 takes a hero at x=100 (100-40=60)
                        // but not one at x=101, and never one at x=30 to its left; a hero in state
                        // 3 is never chosen.
                        if ((game.hero.getX() - owner.getX() <= owner.range) && (game.hero.getX() >= owner.getX()) && (game.hero.state != 3)) {
                            owner.enemy = game.hero;
                            owner.state = 2;
                            owner.setFrameSequence(owner.frames);
                            // Breaking here skips both the soldier scan and the idle frame
                            // advance, so the hero wins over any soldier in range.
                            break;
                        }
                    }
                }

                // The scan cursor lives in owner.extra; it starts at soldierStart and stops before
                // soldierEnd, so the lowest-indexed qualifying soldier is taken and the scan ends
                // at the first match.
                owner.extra = Dota.TowerDefenseScreen.soldierStart;
                while (owner.extra < Dota.TowerDefenseScreen.soldierEnd) {
                    if (Dota.TowerDefenseScreen.soldiers[owner.extra] != null) {
                        // Soldiers must also be visible and on the same row; unlike the hero test,
                        // a soldier standing exactly at x=300 still qualifies.
                        if (Dota.TowerDefenseScreen.soldiers[owner.extra].isVisible() && Dota.TowerDefenseScreen.soldiers[owner.extra].getX() <= 300 && Dota.TowerDefenseScreen.soldiers[owner.extra].getY() == owner.getY()) {
                            if (Dota.TowerDefenseScreen.soldiers[owner.extra].isVisible()) {
                                if ((Dota.TowerDefenseScreen.soldiers[owner.extra].getX() - owner.getX() <= owner.range) && (Dota.TowerDefenseScreen.soldiers[owner.extra].getX() >= owner.getX()) && (Dota.TowerDefenseScreen.soldiers[owner.extra].state != 3)) {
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

                // Reached only when no target was found: the idle animation advances one frame.
                owner.nextFrame();
                break;
            // 2 = attack
            case 2: // attack
                // Holds fire while fogActive if the enemy is at x>=110 and soldierStart is nonzero.
                if ((Dota.TowerDefenseScreen.fogActive) && (owner.enemy != null) && (owner.enemy.getX() >= 110) && (Dota.TowerDefenseScreen.soldierStart != 0)) {
                    break;
                }
                
                // On level 4, once soldierStart is non-zero, the tower also holds fire at enemies
                // at x>=150 while Hero.triggered is set; like the fog hold, this breaks before
                // nextFrame, so the attack frame does not advance.
                if (Dota.TowerDefenseScreen.level == 4) {
                    if ((owner.enemy != null) && (owner.enemy.getX() >= 150) && (Dota.TowerDefenseScreen.soldierStart != 0)) {
                        if (Hero.triggered) {
                            break;
                        }
                    }
                }

                // The animation holds while canAttack is cleared, as when the hero's iceberg
                // freezes the tower.
                if (!owner.canAttack) {
                    break;
                }

                // Animation complete?	
                owner.nextFrame();
                // Fires once the attack sequence reaches its last index. Example: with a six-frame
                // sequence the tower enters state 2 at frame 0 (setFrameSequence resets the frame)
                // and advances to frames 1 through 5 over five updates, firing on the fifth;
                // counting the idle update that retargets, one shot takes six updates.
                if (owner.getFrame() == owner.getFrameSequenceLength() - 1) {
                    Bullet b;
                    // The projectile depends on the code stored in towerGrid at the tower's own
                    // cell, which spawnCount and lastSpawn index. Each branch loads its sheet only
                    // while the cached static field is null, so the first shot of a kind pays for
                    // the load and later shots reuse the sheet.
                    switch (Dota.TowerDefenseScreen.towerGrid[owner.spawnCount][owner.lastSpawn]) {
                        // Codes 54 and 55 build identical bullets from the shared frameImage, in
                        // 14 by 7 frames, placed 25 pixels right of and 8 pixels below the tower's
                        // position.
                        case 54:
                            if (Dota.TowerDefenseScreen.frameImage == null) {
                                Dota.TowerDefenseScreen.frameImage = game.loadSpriteSheet("bomb", 2504, 301);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.frameImage, 14, 7, 2, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 8);
                            break;
                        // Code 53 uses the same sheet and 20 by 5 frame as the default branch, but
                        // places the bullet 11 pixels down instead of 15.
                        case 53:
                            if (Dota.TowerDefenseScreen.sceneImage == null) {  
                                Dota.TowerDefenseScreen.sceneImage = game.loadSpriteSheet("bomb", 5151, 431);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.sceneImage, 20, 5, 1, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 11);
                            break;
                        case 55:
                            if (Dota.TowerDefenseScreen.frameImage == null) {  
                                Dota.TowerDefenseScreen.frameImage = game.loadSpriteSheet("bomb", 2504, 301);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.frameImage, 14, 7, 2, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 8);
                            break;

                        // For 56 the whole sheet is one frame, sized from the loaded image itself.
                        case 56:
                              if (Dota.TowerDefenseScreen.overlayImage == null) {  
                                Dota.TowerDefenseScreen.overlayImage = game.loadSpriteSheet("bomb", 3112, 812);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.overlayImage, Dota.TowerDefenseScreen.overlayImage.getWidth(), Dota.TowerDefenseScreen.overlayImage.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY());
                            break;

                        // Codes 57 and 58 share one case and produce the same 12 by 8 bullet from
                        // borderImage.
                        case 57:
                        case 58:
                       
                        if (Dota.TowerDefenseScreen.borderImage == null) {  
                                Dota.TowerDefenseScreen.borderImage = game.loadSpriteSheet("bomb", 2809, 299);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.borderImage, 12, 8, 2, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 5);
                            break;

                        // The sheets for 59, 60, 62 and 70 are cut into four equal-width frames
                        // played with frameSeqC. Codes 59 and 60 set fireBonus and 61 and 62 set
                        // iceBonus; every other code leaves both flags as the Bullet was
                        // constructed.
                        case 59:
                             if (Dota.TowerDefenseScreen.spareIcon == null) {  
                                Dota.TowerDefenseScreen.spareIcon = game.loadSpriteSheet("bomb", 6646, 612);
                                 
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.spareIcon, Dota.TowerDefenseScreen.spareIcon.getWidth() / 4, Dota.TowerDefenseScreen.spareIcon.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setFrameSequence(Dota.TowerDefenseScreen.frameSeqC);
                            b.setPosition(owner.getX() + 25, owner.getY() + 8);
                            b.fireBonus = true;
                            break;

                        case 60:
                            if (Dota.TowerDefenseScreen.spareBanner == null) {  
                                Dota.TowerDefenseScreen.spareBanner = game.loadSpriteSheet("bomb", 6646, 612);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.spareBanner, Dota.TowerDefenseScreen.spareBanner.getWidth() / 4, Dota.TowerDefenseScreen.spareBanner.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setFrameSequence(Dota.TowerDefenseScreen.frameSeqC);
                            b.setPosition(owner.getX() + 25, owner.getY() + 10);
                            b.fireBonus = true;
                            break;


                        case 61:
                            if (Dota.TowerDefenseScreen.spareSheet == null) {  
                                Dota.TowerDefenseScreen.spareSheet = game.loadSpriteSheet("bomb", 3928, 539);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.spareSheet, Dota.TowerDefenseScreen.spareSheet.getWidth(), Dota.TowerDefenseScreen.spareSheet.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 5);
                            b.iceBonus = true;
                            break;

                        case 62:
                            if (Dota.TowerDefenseScreen.spareFrame == null) {  
                                Dota.TowerDefenseScreen.spareFrame = game.loadSpriteSheet("bomb", 4471, 676);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.spareFrame, Dota.TowerDefenseScreen.spareFrame.getWidth() / 4, Dota.TowerDefenseScreen.spareFrame.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setFrameSequence(Dota.TowerDefenseScreen.frameSeqC);
                            b.setPosition(owner.getX() + 25, owner.getY() + 10);
                            b.iceBonus = true;
                            break;

                        // Code 70 spawns its bullet 45 pixels right of the tower, rather than the
                        // 25 pixels the other codes use.
                        case 70:
                            if (Dota.TowerDefenseScreen.spareOverlay == null) {  
                                Dota.TowerDefenseScreen.spareOverlay = game.loadSpriteSheet("bomb", 0, 1072);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.spareOverlay, Dota.TowerDefenseScreen.spareOverlay.getWidth() / 4, Dota.TowerDefenseScreen.spareOverlay.getHeight(), 2, owner.getX(), owner.getY(), game);
                            b.setFrameSequence(Dota.TowerDefenseScreen.frameSeqC);
                            b.setPosition(owner.getX() + 45, owner.getY() + 10);
                            break;
                        // Any code not listed above, including 0, lands here.
                        default:
                            // Falls back to the plain arrow image as the projectile
                            if (Dota.TowerDefenseScreen.sceneImage == null) {
                                Dota.TowerDefenseScreen.sceneImage = game.loadSpriteSheet("bomb", 5151, 431);
                            }
                            b = new Bullet(Dota.TowerDefenseScreen.sceneImage, 20, 5, 1, owner.getX(), owner.getY(), game);
                            b.setPosition(owner.getX() + 25, owner.getY() + 15);
                            System.out.println("用普通的箭当作炮弹");
                            break;
                    }
                    // Every branch assigns b, so this shared setup runs for each shot. The bullet
                    // records the shooter's grid cell in row2 and col, then goes into the layer
                    // manager at index 1 (beneath the topmost layer at index 0) and into the
                    // effects vector.
                    b.setVisible(true);
                    b.row2 = owner.spawnCount;
                    b.col = owner.lastSpawn;
                    Dota.TowerDefenseScreen.layers.insert(b, 1);
                    Dota.TowerDefenseScreen.effects.addElement(b);
                    // Returning to idle after each shot makes the next update rescan, so a tower
                    // can switch targets between shots.
                    owner.state = 1;
                    owner.setFrameSequence(Dota.TowerDefenseScreen.idleFrames);
                }
                break;
            case 3:
                owner.nextFrame();
                // Frame 9 of the state 3 sequence sets vanishDone.
                if (owner.getFrame() == 9) {
                    // Once set, vanishDone is not cleared here; frames keep advancing on later
                    // updates.
                    owner.vanishDone = true;
                }
                break;
        }
    }
}
