package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Hero;

public class HeroTest {
	@Test
	public void heroIntroWaitWalkSkillAttackAndDeathEndTheLevel() throws Exception {
		Game.start();
		Game.paid(); // this test begins behind the purchase prompt
		TowerDefenseScreen s = Game.newGame();
		Game.frontHalfOut(s);
		// Setting preCounts[0] to the level's total marks the front half cleared, which brings
		// state 19.
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1]; // the front half is cleared
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		Hero hero = s.hero;
		assertTrue(hero.isVisible());
		assertEquals(360, hero.getX());

		TowerDefenseScreen.gold = 5000;
		Game.press(-7);
		assertEquals(16, GameUtil.gameState);
		assertEquals("waiting", 4, hero.state);
		// Rows are 40 px high, so y / 40 is the hero's row.
		int row = hero.getY() / 40;
		// The tower at column 5 stands in the hero's path. Two upgrades bring it to 1200 hp.
		Game.build(0, 5, row);
		Game.control(5, row, 0);
		Game.control(5, row, 0); // 1200 hp
		Game.waitFor(() -> hero.state == 1, 20000);
		Game.waitFor(() -> GameUtil.gameState == 30, 10000); // its skill intro
		Game.press(-7);
		// Closing the skill intro sets Hero.triggered.
		assertTrue(Hero.triggered);
		assertTrue("the level-1 hero's blood halo", hero.bloodHalo.isVisible());

		unnamed.Unit tower = TowerDefenseScreen.towers[5][row];
		Game.waitFor(() -> hero.target == tower, 10000);
		Game.waitFor(() -> tower.health < 1200, 5000);

		int gold = TowerDefenseScreen.gold;
		// With health 1 the next hit kills the hero, and the kill pays hero.cost.
		hero.health = 1;
		Game.waitFor(() -> TowerDefenseScreen.heroDead, 10000);
		assertEquals(gold + hero.cost, TowerDefenseScreen.gold);
		TowerDefenseScreen.postCounts[0] = TowerDefenseScreen.postCounts[1]; // and the back half
		Game.waitFor(() -> TowerDefenseScreen.level == 2, 3000);
	}

	@Test
	public void skillsSpareADeadHeroAndAHeroSentBackBesideATowerWalksOnInSight() throws Exception {
		Game.start();
		Game.paid(); // begins behind the purchase prompt
		TowerDefenseScreen s = Game.newGame();
		Game.frontHalfOut(s);
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1];
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		Game.press(-7);
		Hero hero = s.hero;
		int row = hero.getY() / 40;
		TowerDefenseScreen.gold = 50000;
		Game.build(1, 0, row); // 57 -> 58 -> 59 -> 60, the fire demon
		Game.control(0, row, 0);
		Game.control(0, row, 0);
		Game.control(0, row, 1);
		Game.build(3, 2, row); // 67 -> 68 -> 69, the wind
		Game.control(2, row, 0);
		Game.control(2, row, 0);

		hero.setFrameSequence(TowerDefenseScreen.heroWalkFrames);
		hero.health = 0;
		hero.state = 3; // killed, its death not yet played out
		// At x 60 the hero is within reach of both skills while it is already dying.
		hero.setPosition(60, hero.getY()); // in both skills' way
		Game.control(0, row, 0);
		Game.press(-7);
		Game.control(2, row, 0);
		// 300 ms lets both skills play out. Health staying 0 shows the dead hero is not hit again.
		Thread.sleep(300);
		assertEquals("no second kill", 0, hero.health);

		Game.press(-7);
		// Paused, so the game thread does not tick the hero between the test's own ticks.
		MainCanvas.paused = true; // the test ticks the hero itself
		Thread.sleep(150);
		TowerDefenseScreen.level = 6; // the shield hero, before its skill
		Hero.triggered = false;
		hero.state = 1;
		hero.setPosition(0, hero.getY()); // at the left edge, towers left
		hero.tick();
		assertEquals("beside the row's last tower, then a step on", 119, hero.getX());

		TowerDefenseScreen.level = 4; // the spider hero, hidden under its web
		Hero.triggered = true;
		hero.setVisible(false);
		hero.setPosition(0, hero.getY());
		hero.tick();
		hero.tick();
		assertTrue("seen again left of x 160", hero.isVisible());
		hero.state = 3;
		hero.tick(); // its death takes the web away
		// level and paused are restored so that later tests in this JVM start as usual.
		TowerDefenseScreen.level = 1;
		MainCanvas.paused = false;
		Game.toMenu();
	}
}
