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
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1]; // the front half is cleared
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		Hero hero = s.hero;
		assertTrue(hero.isVisible());
		assertEquals(360, hero.getX());

		TowerDefenseScreen.gold = 5000;
		Game.press(-7);
		assertEquals(16, GameUtil.gameState);
		assertEquals("waiting", 4, hero.state);
		int row = hero.getY() / 40;
		Game.build(0, 5, row);
		Game.control(5, row, 0);
		Game.control(5, row, 0); // 1200 hp
		Game.waitFor(() -> hero.state == 1, 20000);
		Game.waitFor(() -> GameUtil.gameState == 30, 10000); // its skill intro
		Game.press(-7);
		assertTrue(Hero.triggered);
		assertTrue("the level-1 hero's blood halo", hero.bloodHalo.isVisible());

		unnamed.Unit tower = TowerDefenseScreen.towers[5][row];
		Game.waitFor(() -> hero.target == tower, 10000);
		Game.waitFor(() -> tower.health < 1200, 5000);

		int gold = TowerDefenseScreen.gold;
		hero.health = 1;
		Game.waitFor(() -> TowerDefenseScreen.heroDead, 10000);
		assertEquals(gold + hero.cost, TowerDefenseScreen.gold);
		TowerDefenseScreen.postCounts[0] = TowerDefenseScreen.postCounts[1]; // and the back half
		Game.waitFor(() -> TowerDefenseScreen.level == 2, 3000);
	}
}
