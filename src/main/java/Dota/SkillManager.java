/*
 * Runs the per-frame update of effects, soldiers, hero and towers, and carries out the four tower
 * skills plus the refresher item. Each cast first checks the tower at the cursor: ready set to
 * true means the skill is still cooling down, so the cast only sets messageCode 6. Otherwise it
 * sets ready, starts an IceMaidenCooldownTask and places effect sprites on the shared layers.
 * Follow-up work runs as tasks on the static timer, which read this object's flags and damage
 * values. While icebergActive or chanraoActive is set, update leaves soldiers frozen, and
 * loadSaveData reads the saved level from the record store.
 */
package Dota;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import unnamed.BaseSprite;

public class SkillManager {

	/** 塔的技能动画*/
	public boolean chanraoSpriteShown;
	/**
	 * This flag and chanraoSpriteShown are set while a skill sprite follows the hero; update skips
	 * the hero while either is true.
	 */
	public boolean icebergSpriteShown;
	/**
	 * While either active flag is true, update skips every soldier, which freezes them in place;
	 * SpriteRemovalTask clears icebergActive.
	 */
	public boolean chanraoActive;
	public boolean icebergActive;
	/**
	 * Damage values set by castWind and castFireDemon and read through the static getters at the
	 * end of the class.
	 */
	private int windDamage = 0;
	private int fireDamage = 0;
	public TowerDefenseScreen game;
	/**
	 * Shared by every instance and replaced by each call of the constructor below; every task this
	 * class schedules runs on it.
	 */
	public static Timer timer;
	
	public SkillManager(TowerDefenseScreen tds)
	{
		new Random();

		this.game = tds;
		SkillManager.timer = new Timer();
		this.icebergActive = false;
		this.icebergSpriteShown = false;
		this.chanraoActive = false;
		this.chanraoSpriteShown = false;
		
	}

	public SkillManager() {
	}
	
	/**
	 * Returns the saved level, or -2 when the store is new or any step fails. On first run it
	 * writes a single int -2 as record 1 and sets GameUtil.level to -2. Otherwise it reads the int
	 * from record 1, the first ID a record store assigns, into GameUtil.level.
	 */
	public static int loadSaveData() {
        RecordStore db = null; // record store 集合
        
        try {
			// The second argument creates the store named DOTA when it does not exist yet.
			db = RecordStore.openRecordStore("DOTA", true);
		} catch (Exception e) {
			System.out.println("****************Error happens when try to open data database "+e.toString());
			return -2;
		}
		int numRecords;
		try{
			numRecords = db.getNumRecords();
		}catch(Exception e){
			System.out.println("**************Error happens when try to getNumberRecord() "+e.toString());
			return -2;
		}
		
		// An empty store means this is the first run, so the initial record is written instead of
		// read.
		if(numRecords == 0){
			try {
				System.out.println("开始新建记录");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();//写入字节数组
				DataOutputStream dos = new DataOutputStream(bos);//在流上写数据
				int suoyi=-2;
				dos.writeInt(suoyi);//写入初始化数据
				byte[] data = bos.toByteArray();
				db.addRecord(data, 0, data.length);
				System.out.println("成功添加一条记录");
				System.out.println("*************"+db.getNumRecords()+"*************");
				db.closeRecordStore();
				System.gc(); // 回收内存
				GameUtil.level=suoyi;
			}
			catch(Exception e){
				System.out.println("the error is "+e.toString()+" when create new database");
				return -2;
			}
			// First run returns -2 even after a successful write, the same value a failure
			// returns.
			return -2;
		}else{
			
			System.out.println("从RMS读数据");
			byte[] str = null;
			try{
				/**返回由recordId参数指示的记录中包含的数据*/
				
				str = db.getRecord(1);
			}catch(Exception e){
				System.out.println("************Error happens when try to read data form database "+e.toString());
				return -2;
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(str);
			DataInputStream dis = new DataInputStream(bis);
			try{
				  GameUtil.level = dis.readInt();

				db.closeRecordStore();
				System.out.println("*********读完数据 ");
				return GameUtil.level;
			}catch(Exception e){
				System.out.println("***********Error happends when try to readRecord form database "+e.toString());
				return -2;
			}
		}
	}
	
	/**
	 * Synchronized so that calls on one instance do not overlap while they prune the shared lists.
	 * Any exception is caught at the end so that a bad frame does not escape to the caller.
	 */
	public final synchronized void update() {

		try {
			

			/* **************************************  Sprite *************************************/
			for (int i = 0; i < TowerDefenseScreen.effects.size(); i++) {
				BaseSprite temp = (BaseSprite) TowerDefenseScreen.effects.elementAt(i);// 获取第i个精灵

				// An effect whose active flag is true is finished and is dropped. The i-- makes
				// the loop revisit the index the next element slid into, which would otherwise be
				// skipped.
				if (temp.active) {
					TowerDefenseScreen.effects.removeElement(temp);
					TowerDefenseScreen.layers.remove(temp);
					i--;
				} else {
					temp.update();// 活的精灵更新

				}
				
			}
			/* ++++++++++++++++++++++++++++++++++++ enemies +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
			// 寒冰，寒潮不更新
			if( !icebergActive  && !chanraoActive && TowerDefenseScreen.levelLoaded)//游戏关卡加载完成并且大招不起作用
			{
				// Only the window from soldierStart to soldierEnd moves. Soldiers that have struck
				// are removed from the layers and their slot is nulled, so later passes skip them.
				for (int i = TowerDefenseScreen.soldierStart; i < TowerDefenseScreen.soldierEnd; i++) {
					if (TowerDefenseScreen.soldiers[i] != null) {

						if (TowerDefenseScreen.soldiers[i].hasStruck) {
							TowerDefenseScreen.layers.remove(TowerDefenseScreen.soldiers[i]);
							TowerDefenseScreen.soldiers[i] = null;
						}
						else {
							TowerDefenseScreen.soldiers[i].act();
						}
					}

				}
			}
			
			/*********************************** Hero  *****************************************/
			if(!icebergSpriteShown && !chanraoSpriteShown){
				if(this.game.hero != null){
					// 英雄死亡
					if (this.game.hero.hasStruck) {
						// hasStruck is reset after marking heroDead and hiding the hero, so this
						// branch runs only once per death.
						TowerDefenseScreen.heroDead = true;
						game.hero.setVisible(false);
						game.hero.hasStruck = false;
					} else//英雄存活
					{
						// The hero starts ticking only once soldierStart is no longer 0, except on
						// level 8, where it ticks from the start.
						if (TowerDefenseScreen.soldierStart != 0
								|| TowerDefenseScreen.level == 8) {
							game.hero.tick();// 英雄进入游戏场景
						}
					}
				}
			}
			

			/*******************************************  Tower ************************************/
			
			for (int j = 0; j < 6; j++) {//j是列数

				for (int k = 0; k < 6; k++) {//k是行数
				
					// A nonzero towerGrid cell marks an occupied slot of the 6 by 6 grid. A tower
					// whose vanish animation is done is cleared from both arrays and from the
					// layers; otherwise its AI runs.
					if (TowerDefenseScreen.towerGrid[j][k] != 0) {//这个位置有塔存在
						if (TowerDefenseScreen.towers[j][k].vanishDone) {
							TowerDefenseScreen.towerGrid[j][k] = 0;
							TowerDefenseScreen.layers.remove(TowerDefenseScreen.towers[j][k]);
							TowerDefenseScreen.towers[j][k] = null;
						} else {
							TowerDefenseScreen.towers[j][k].ai.update();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Runs the cooldown task first after delay ms and then every delay ms, so one cooldown step
	 * spans ten times the delay.
	 */
	public final void scheduleCooldown(int col, int row, int delay) {
		SkillManager.timer.schedule(new IceMaidenCooldownTask(this, col, row),
				delay, delay);
	}
	// icerberg sprite
	// 使用冰川技能
	public final void castIceberg() {	
		// 判断塔是否存在
		if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow] !=null){
			//判断塔是否正在使用技能
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready) {
				this.icebergActive = false;
				TowerDefenseScreen.messageCode = 6;// 正在使用技能

			}else{//塔可以使用技能
				
				int cooldown = 0;// 冷却时间
				int duration = 0;// 持续时间
				int freezeTime = 0;// 减速时间
				
				// When any of the tower's skillIndex, skillTimer or skillCount equals 5, the
				// stronger values apply: shorter cooldown steps, a longer effect and a longer
				// hold.
				if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillIndex==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillTimer==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillCount==5)
				{
					
					cooldown = 750;
					duration = 7000;
					freezeTime = 4000;
					 
					System.out.println("我有蓝杖我怕谁");
				}
				else
				{
					cooldown = 1000;
					duration = 5000;
					freezeTime = 2000;
					
				}
				
				// Set before scheduling, so a second cast on this tower is refused until the
				// cooldown task resets ready.
				TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready = true;//塔处于禁止释放技能状态
				
				this.icebergActive = true;//冰川标记为true

				// 设置技能冷却时间
				this.scheduleCooldown(this.game.cursorCol, this.game.cursorRow,
						cooldown);

				// Element 0 is the hero-following sprite even when it is never shown, because
				// SpriteRemovalTask treats index 0 separately.
				Vector sprite = new Vector();
				
				// 冻住敌人小兵
				if (TowerDefenseScreen.panelImage == null) {
					TowerDefenseScreen.panelImage = GameUtil.loadImage("/iceberg.png");
				}
				
				//第一个精灵用于跟随英雄
				final Sprite sprite2;
				sprite2 = new Sprite(TowerDefenseScreen.panelImage,55,70);
				sprite.addElement(sprite2);
				
				
				// Without a live hero, soldiers from 0 up to preCounts[level] get an ice sprite.
				// With a live hero, the hero gets one and so do soldiers from preCounts[level] up
				// to levelEnds[level].
				if (!this.game.heroAlive) {
					for (int i = 0; i < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; i++)// 已经出场的小兵
					{
						if (TowerDefenseScreen.soldiers[i] != null
								&& TowerDefenseScreen.soldiers[i].isVisible()) {
							
							 final Sprite s = new Sprite(TowerDefenseScreen.panelImage,55,70);
							s.setPosition(TowerDefenseScreen.soldiers[i].getX(),
									TowerDefenseScreen.soldiers[i].getY() - 30);

							s.setVisible(true);
							TowerDefenseScreen.layers.insert(s, 1);
							sprite.addElement(s);
						}
					}
				} else {

					// No sprite is attached to the hero while its state is 3.
					if (this.game.hero != null && game.hero.state != 3) {
						
						this.icebergSpriteShown = true;

						final Sprite s = (Sprite) sprite.elementAt(0);
						s.setPosition(this.game.hero.getX(),
								this.game.hero.getY() - 30);

						if (TowerDefenseScreen.level == 8) {

							s.setPosition(this.game.hero.getX() + 20,
									this.game.hero.getY() - 10);
						}

						s.setVisible(true);
						TowerDefenseScreen.layers.insert(s, 1);
						
					}

					for (int i = TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; i < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; i++) {
						if (TowerDefenseScreen.soldiers[i] != null && TowerDefenseScreen.soldiers[i].isVisible() ) {
							final Sprite s = new Sprite(TowerDefenseScreen.panelImage,55,70);
							s.setPosition(TowerDefenseScreen.soldiers[i].getX(),
									TowerDefenseScreen.soldiers[i].getY() - 30);
							s.setVisible(true);
							TowerDefenseScreen.layers.insert(s, 1);
							sprite.addElement(s);
						}
					}
					
				}
				
				// Dropped once every sprite holds the image, so the null check above loads it
				// again on the next cast.
				TowerDefenseScreen.panelImage =null;
				
				// The first run, at freezeTime, removes the hero sprite; the second run, duration
				// - freezeTime later, ends the effect. With 2000 and 5000, the hero resumes at 2 s
				// and the soldiers at 5 s.
				SkillManager.timer.schedule(new SpriteRemovalTask(this, sprite),freezeTime,duration - freezeTime);
				
			}

		}

	}
	
	/**
	 * 使用寒潮技能
	 */

	// chanrao
	public final void castEntangle()
	{
		if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow]!= null){
			
			//判断塔是否处于禁止属性释放状态
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready)
			{
				this.chanraoActive = false;
				TowerDefenseScreen.messageCode = 6;// 禁止释放技能
			}else{
				
				int cooldown = 0;// 冷却时间
				int duration = 0;// 持续时间
				int freezeTime = 0;// 减速时间
				int reduceBlood = 0;//减少的血量
				
				// Stronger branch: cooldown step 875 ms instead of 1250, effect 8000 ms instead of
				// 6000, hold 5000 ms instead of 3000, and base damage 1000 instead of 500.
				if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillIndex == 5 ||
						TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillTimer==5||
						TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillCount==5){
					cooldown = 875;
					duration = 8000;
					freezeTime = 5000;
					reduceBlood = 1000;
					System.out.println("我有蓝杖我怕谁");

				}else{
					
					cooldown = 1250;
					duration = 6000;
					freezeTime = 3000;
					reduceBlood = 500;

				}
				TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready = true;//塔处于禁止释放技能状态
			
				this.chanraoActive = true;
				
				
				//设置技能cd时间
				this.scheduleCooldown(this.game.cursorCol, this.game.cursorRow, cooldown);
				

				// As in castIceberg, element 0 is the hero sprite and the soldier sprites follow
				// it.
				Vector sprite = new Vector();
				
				//寒潮精灵跟随英雄
				final Sprite sprite2 = new Sprite(GameUtil.loadImage("/chanrao.png"), 60 , 40);
				sprite.addElement(sprite2);
					

				//减低敌人血量
				if(!this.game.heroAlive){
					
					for(int i = 0;i < TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; i++){
						if(TowerDefenseScreen.soldiers[i] != null && TowerDefenseScreen.soldiers[i].isVisible()){
							// Damage shrinks by magicResist percent: 500 against magicResist 20 removes 400
							// health.
							TowerDefenseScreen.soldiers[i].health -= reduceBlood * (1.0 - TowerDefenseScreen.soldiers[i].magicResist * 0.01);
							System.out.println("小兵的血量为！！！！！！！！！！！！！！"+TowerDefenseScreen.soldiers[i].health);
							final Sprite s = new Sprite(GameUtil.loadImage("/chanrao.png"), 60 , 40);
							s.setPosition(TowerDefenseScreen.soldiers[i].getX() - 5,
									TowerDefenseScreen.soldiers[i].getY() - 5);
							s.setVisible(true);
							TowerDefenseScreen.layers.insert(s, 1);
							sprite.addElement(s);
						}
					}
					
				}else{
					
					if(this.game.hero != null && game.hero.state != 3){
						chanraoSpriteShown = true;

						// The hero takes the same resist-scaled damage: with magicResist 25, a
						// base of 500 removes 375.
						this.game.hero.health -= reduceBlood * (1.0 - this.game.hero.magicResist * 0.01);

						
						//寒潮精灵跟随英雄
						sprite2.setPosition(this.game.hero.getX() - 5,
								this.game.hero.getY() - 5);
						
						if (TowerDefenseScreen.level == 8) {

							sprite2.setPosition(this.game.hero.getX() + 15,
									this.game.hero.getY() + 15);
						}
						

						sprite2.setVisible(true);
						TowerDefenseScreen.layers.insert(sprite2, 1);
					}
					
					for (int i = TowerDefenseScreen.preCounts[TowerDefenseScreen.level]; i < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; i++)
					{
						if(TowerDefenseScreen.soldiers[i] != null && TowerDefenseScreen.soldiers[i].isVisible()){
							
							TowerDefenseScreen.soldiers[i].health -= reduceBlood * (1.0 - TowerDefenseScreen.soldiers[i].magicResist * 0.01);
							final Sprite s = new Sprite(GameUtil.loadImage("/chanrao.png"), 60 , 40);
							s.setPosition(TowerDefenseScreen.soldiers[i].getX() - 5,
									TowerDefenseScreen.soldiers[i].getY() - 5);
							s.setVisible(true);
							TowerDefenseScreen.layers.insert(s, 1);
							sprite.addElement(s);
						}
						
					}
				}
				
				// With the normal values, the cleanup task runs first at 3000 ms and then every
				// 3000 ms.
				SkillManager.timer.schedule(new SkillEffectCleanupTask(this, sprite),  freezeTime, duration - freezeTime);
				
			}
			
		}
		
	}
	
	
	public final void castWind() {
		
		if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow] !=null){
			
		
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready) {
			
				TowerDefenseScreen.messageCode = 6;// 禁止释放技能
			}else{
				
				int cooldown = 0;// 冷却时间

				if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillIndex==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillTimer==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillCount==5)
				{
					// windDamage stays unchanged in this branch, keeping whatever a previous
					// cast set.
					cooldown = 500;
					System.out.println("我有蓝杖我怕谁");
				}
				else
				{
					cooldown = 750;
					this.windDamage = 500;
				}
				
				TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready = true;//塔处于禁止释放技能状态
				
				this.scheduleCooldown(this.game.cursorCol, this.game.cursorRow, cooldown);
				
				Sprite s = new Sprite(GameUtil.loadImage("/skill_choufeng.png"), 75, 100);
				//插入渲染层
				TowerDefenseScreen.layers.insert(s, 1);
				// Placed on the cursor tile, 60 px above it: with cursorCol 2, cursorRow 3 and 40
				// px tiles, the sprite sits at 80, 60.
				s.setPosition(this.game.cursorCol * this.game.tileWidth,
						this.game.cursorRow * this.game.tileHeight- 60);
				s.setVisible(true);

				// The animation task starts at once and repeats every 80 ms. Unlike iceberg and
				// entangle, this cast sets no active flag, so soldiers keep moving.
				SkillManager.timer.schedule(new WindTreeSkillTask(this, s), 0,
						80);
				
			}
		}

	}

	public final void castFireDemon() {

		if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow] != null){
		
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready) {
			
				TowerDefenseScreen.messageCode = 6;// 禁止释放技能
			}else{
				
				int cooldown = 0;// 冷却时间
				// The stronger branch doubles fireDamage to 2000 and shortens the cooldown step
				// from 1500 to 1125 ms.
				if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillIndex==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillTimer==5||TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].skillCount==5)
				{
					cooldown = 1125;
					this.fireDamage = 2000;
					System.out.println("我有蓝杖我怕谁");
					
				}
				else
				{
					cooldown = 1500;
					this.fireDamage = 1000;
				
				}
				
				TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].ready = true;//塔处于禁止释放技能状态
				this.scheduleCooldown(this.game.cursorCol, this.game.cursorRow, cooldown);
				Sprite s = new Sprite(GameUtil.loadImage("/skill_yanmo.png"),
					80, 40);
				TowerDefenseScreen.layers.insert(s, 1);
				// Drawn on the cursor tile itself, without the upward offset the wind sprite uses.
				s.setPosition(this.game.cursorCol * this.game.tileWidth,
						this.game.cursorRow * this.game.tileHeight);
				s.setVisible(true);

				// The animation task starts at once and repeats every 80 ms.
				SkillManager.timer.schedule(new FireDemonSkillTask(this, s), 0, 80);
			
			}
		}

	}
/**
 * 更新技能
 */

	public final void useRefresher(final int cur_x, final int cur_y,
			final int typeIndex, final int skillIndex) {

		// Acts only on an existing tower and only when typeIndex is 4. skillIndex 1, 2 and 3
		// switch on rangedAttack, splashAttack and slowing; any other value leaves cooldown at 0,
		// so no task is scheduled.
		if(TowerDefenseScreen.towers[cur_x][cur_y] != null){

			//判断技能类型是否为4

			if( typeIndex == 4 ){
				final int itemid = skillIndex;
				int cooldown = 0;

				switch(skillIndex){
					
				case 1 :
					// A flag that is already on means that item is still running, so the use is
					// refused with messageCode 6 and cooldown stays 0.
					if (TowerDefenseScreen.towers[cur_x][cur_y].rangedAttack) {
						TowerDefenseScreen.messageCode = 6; // 禁止释放技能
					} else {
						//是否使用蓝杖，判断cd长短
						if(TowerDefenseScreen.towers[cur_x][cur_y].skillIndex == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillTimer == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillCount == 5 ){
							cooldown = 1500;
							System.out.println("我有他妈的蓝杖");
						}else
							cooldown = 2000;

						
						// Clearing ready and stepIndex ends any cooldown left by a cast, because
						// an IceMaidenCooldownTask for this tower cancels itself on its next run
						// when it sees ready false.
						TowerDefenseScreen.towers[cur_x][cur_y].ready = false;
						//重置当前帧数
						TowerDefenseScreen.towers[cur_x][cur_y].stepIndex = 0;
						TowerDefenseScreen.towers[cur_x][cur_y].rangedAttack = true;
						
					}
					break;
					
				case 2 :
					if (TowerDefenseScreen.towers[cur_x][cur_y].splashAttack) {
						TowerDefenseScreen.messageCode = 6;
					}else{
						if(TowerDefenseScreen.towers[cur_x][cur_y].skillIndex == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillTimer == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillCount == 5 )
						{
							cooldown = 1500;
							System.out.println("我有他妈的蓝杖");
						}
						else
							cooldown = 2000;

						
						// Same reset as in case 1, for the splash item.
						TowerDefenseScreen.towers[cur_x][cur_y].ready = false;
						TowerDefenseScreen.towers[cur_x][cur_y].stepIndex = 0;
						TowerDefenseScreen.towers[cur_x][cur_y].splashAttack = true;
						
					}
					break;
					
				case 3 :
					if (TowerDefenseScreen.towers[cur_x][cur_y].slowing) 
					{
						TowerDefenseScreen.messageCode = 6;
					}
					else 
					{
						if(TowerDefenseScreen.towers[cur_x][cur_y].skillIndex == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillTimer == 5 ||
								TowerDefenseScreen.towers[cur_x][cur_y].skillCount == 5 )
						{
							cooldown = 1500;
							System.out.println("我有他妈的蓝杖");
						}else
							cooldown = 2000;

						
						// Same reset as in case 1, for the slowing item.
						TowerDefenseScreen.towers[cur_x][cur_y].ready = false;
						TowerDefenseScreen.towers[cur_x][cur_y].stepIndex = 0;
						TowerDefenseScreen.towers[cur_x][cur_y].slowing = true;
					}
					break;
				}
				
				//启动计时器
				if (cooldown > 0)
					SkillManager.timer.schedule(new CooldownTask(this, itemid), cooldown, cooldown);
							
			}
		}		
	}
	/*
	*绘制技能装载时间进度条
	*/
	public final void drawSkills(Graphics graphics) {
	// Nothing is drawn unless an item is selected. The strip image is loaded once and kept on the
	// game object.
	if(game.selectedItem != 0){
		if (this.game.skillLoadingImage == null)
			this.game.skillLoadingImage = GameUtil.loadImage("/skillloading.png");
	if(TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow] != null){

			// Each active flag draws one 40 by 40 frame from the strip, picked by that flag's own
			// counter: a tick of 3 reads source x 120. The three icons sit at x 43, 85 and 123 on
			// row 261.
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].rangedAttack) {// 远程攻击
				graphics.drawRegion(this.game.skillLoadingImage, 40
						* TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].tick,
						0, 40, 40, Sprite.TRANS_NONE, 43, 261,
						0);

			}
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].splashAttack) {// 群伤攻击
				graphics.drawRegion(this.game.skillLoadingImage, 40
						* TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].counter, 0,
						40, 40, Sprite.TRANS_NONE, 85, 261,
						0);
			}
			if (TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].slowing) {
				graphics.drawRegion(this.game.skillLoadingImage, 40
						* TowerDefenseScreen.towers[this.game.cursorCol][this.game.cursorRow].spareCount, 0,
						40, 40, Sprite.TRANS_NONE, 123, 261,
						0);
			}
			
		
		}
			
	}

	}

	/**
	 * Getter Methods
	 */
	static int getWindDamage(SkillManager skills) {
		// Static package-level access to the private damage field, so other classes in the package
		// can read the current value from any instance they hold.
		return skills.windDamage;
	}

	static int getFireDamage(SkillManager skills) {
		return skills.fireDamage;
	}
	
}
