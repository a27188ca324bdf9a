/*
 * Saves and restores a game in progress through a single record in the MIDP record store named
 * c302. snapshotGame copies live values from the screen into the GameData the singleton holds.
 * saveToDatabase then serializes that copy, so the two must be called in that order for a save to
 * be current. loadFromDatabase bypasses the snapshot and writes each value straight back into the
 * screen, rebuilding each saved tower. Writer and reader encode fields by position through the
 * Data streams, so their order and types must stay identical on both sides.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveManager {

    /**
     * Created on the first getInstance call and then kept for as long as the class stays loaded.
     */
    private static SaveManager instance;
    
    private Dota.TowerDefenseScreen game;
    
    private GameData gameData;
    
    private SaveManager(Dota.TowerDefenseScreen game) {
        this.game = game;
        
        gameData = new GameData(this);
    }
    
    /**
     * Only the first call's screen is kept; later calls return the same instance and ignore their
     * argument, whatever it is.
     */
    public static SaveManager getInstance(Dota.TowerDefenseScreen game) {
        return instance == null ? instance = new SaveManager(game) : instance;
    }
    
    /**
     * Copies live values into gameData under names that differ from their sources: endPre holds
     * heroAlive, flagF holds heroDead, flagD holds battleRunning and heroDeath holds inputEnabled.
     * Only index 0 of preCounts and postCounts is kept.
     */
    public final void snapshotGame() {
        gameData.id = Dota.TowerDefenseScreen.level;
        gameData.currentNumber = Dota.TowerDefenseScreen.soldierStart;
        gameData.hasSaved = Dota.TowerDefenseScreen.gameOver;
        gameData.heroCount = Dota.TowerDefenseScreen.base.level;
        gameData.waveCount = Dota.TowerDefenseScreen.base.hp;
        gameData.endGuan = game.levelPending;
        gameData.preNumber0 = Dota.TowerDefenseScreen.preCounts[0];
        gameData.afterNumber0 = Dota.TowerDefenseScreen.postCounts[0];
        gameData.gold = Dota.TowerDefenseScreen.gold;
        gameData.endPre = game.heroAlive;
        gameData.flagF = Dota.TowerDefenseScreen.heroDead;
        gameData.flagD = game.battleRunning;
        gameData.heroDeath = game.inputEnabled;
        gameData.lanHeroSkill = Dota.TowerDefenseScreen.skillPending;
          
        System.out.println("saveInMemory this is the endpre    " + gameData.endPre );
        System.out.println("saveInMemory this.gameData.preNumber0    " + gameData.preNumber0 );
        System.out.println("saveInMemory this.gameData.afterNumber0    " + gameData.afterNumber0 );
        System.out.println("saveInMemory this.gameData.heroDeath    " + gameData.flagF );
        System.out.println("saveInMemory this.gameData.endGuan    " + gameData.endGuan );

        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) { 
                // Each cell gets a fresh Stats on every snapshot, so a cell emptied since the last
                // snapshot carries no old tower values.
                gameData.towers[x][y] = new Stats(this);
                              
                // The assignment inside the test stores its result, so visible is true exactly
                // when the grid code is non-zero. For such cells x keeps the grid code and y the
                // tower's health, and the other tower fields are copied one to one.
                if (gameData.towers[x][y].visible = Dota.TowerDefenseScreen.towerGrid[x][y] != 0) {
                    gameData.towers[x][y].x = Dota.TowerDefenseScreen.towerGrid[x][y];
				    gameData.towers[x][y].y = Dota.TowerDefenseScreen.towers[x][y].health;
                    gameData.towers[x][y].speed = Dota.TowerDefenseScreen.towers[x][y].skillIndex;
				    gameData.towers[x][y].paused = Dota.TowerDefenseScreen.towers[x][y].rangedAttack;
				    gameData.towers[x][y].timer = Dota.TowerDefenseScreen.towers[x][y].tick;
				    gameData.towers[x][y].damage = Dota.TowerDefenseScreen.towers[x][y].skillTimer;
				    gameData.towers[x][y].active = Dota.TowerDefenseScreen.towers[x][y].splashAttack;
				    gameData.towers[x][y].count = Dota.TowerDefenseScreen.towers[x][y].counter;
				    gameData.towers[x][y].maxCount= Dota.TowerDefenseScreen.towers[x][y].skillCount;
				    gameData.towers[x][y].locked = Dota.TowerDefenseScreen.towers[x][y].slowing;
				    gameData.towers[x][y].index = Dota.TowerDefenseScreen.towers[x][y].spareCount;
				    gameData.towers[x][y].ready = Dota.TowerDefenseScreen.towers[x][y].ready;
				    gameData.towers[x][y].slot = Dota.TowerDefenseScreen.towers[x][y].stepIndex;

                }
            }
        }
    }
    
    /**
     * Writes the last snapshot, not the live state, so snapshotGame should run first. Returns
     * whether the save was stored; on any failure nothing is saved and false is returned.
     */
    public final boolean saveToDatabase() {
        RecordStore recordStore = null;
        int numRecords;

        try {
            // Passing true creates the store when it does not exist yet.
            recordStore = RecordStore.openRecordStore("c302", true);
        } catch (Exception e) {
            System.out.println("****************Error happens when try to open data database " + e.toString());
            return false;
        }

        try {
            // The record count decides below whether the save adds a new record or overwrites the
            // existing one.
            numRecords = recordStore.getNumRecords();
        } catch (Exception e) {
            System.out.println("**************Error happens when try to getNumberRecord() " + e.toString());
            try { recordStore.closeRecordStore(); } catch (Exception e2) { }
            return false;
        }
        System.out.println("saveIntoDatabase this is the endpre    " + gameData.endPre );
        System.out.println("saveIntoDatabase this.gameData.preNumber0    " + gameData.preNumber0 );
        System.out.println("saveIntoDatabase this.gameData.afterNumber0    " + gameData.afterNumber0 );
        System.out.println("saveIntoDatabase this.gameData.heroDeath    " + gameData.flagF );
        System.out.println("saveIntoDatabase this.gameData.endGuan    " + gameData.endGuan );

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The header holds seven ints at 4 bytes each and seven booleans at 1 byte each, 35
            // bytes in all.
            dos.writeInt(gameData.id);
            dos.writeInt(gameData.currentNumber);
            dos.writeBoolean(gameData.hasSaved);
            dos.writeInt(gameData.heroCount);
            dos.writeInt(gameData.waveCount);
            dos.writeBoolean(gameData.endGuan);
            dos.writeInt(gameData.preNumber0);
            dos.writeInt(gameData.afterNumber0);
            dos.writeInt(gameData.gold);
             dos.writeBoolean(gameData.endPre);
             dos.writeBoolean(gameData.flagF);
             dos.writeBoolean(gameData.flagD);
             dos.writeBoolean(gameData.heroDeath);
             dos.writeBoolean(gameData.lanHeroSkill);
            
            for (int x = 0; x < 6; x++) {
                for (int y = 0; y < 6; y++) { 
                    // Each cell writes its visible flag, and a visible cell then adds nine ints
                    // and four booleans, 40 bytes. Example: an empty grid gives 35 + 36 = 71
                    // bytes, and three towers make it 71 + 3 * 40 = 191.
                    dos.writeBoolean(gameData.towers[x][y].visible);
                   
                    if (gameData.towers[x][y].visible)
                    {
                        dos.writeInt(gameData.towers[x][y].x);
                        dos.writeInt(gameData.towers[x][y].y);
                        dos.writeInt(gameData.towers[x][y].speed);
                        dos.writeBoolean(gameData.towers[x][y].paused);
                        dos.writeInt(gameData.towers[x][y].timer);
                        dos.writeInt(gameData.towers[x][y].damage);
                        dos.writeBoolean(gameData.towers[x][y].active);
                       dos.writeInt(gameData.towers[x][y].count);
                       dos.writeInt(gameData.towers[x][y].maxCount);
                       dos.writeBoolean(gameData.towers[x][y].locked);
                       dos.writeInt(gameData.towers[x][y].index);
                       dos.writeBoolean(gameData.towers[x][y].ready);
                       dos.writeInt(gameData.towers[x][y].slot);

                    }
                }
            }
            
            byte[] record = baos.toByteArray();

            // In a new store the first added record gets ID 1. Later saves overwrite that record
            // with setRecord, and loadFromDatabase reads it, so the store keeps one save at a
            // time.
            if (0 == numRecords) {
                recordStore.addRecord(record, 0, record.length);
            }
            else {
                recordStore.setRecord(1, record, 0, record.length);
            }
            
            System.out.println("保存成功");
            recordStore.closeRecordStore();
            System.gc();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try { recordStore.closeRecordStore(); } catch (Exception e2) { }
            return false;
        }
    }
    
    /**
     * Restores the saved game straight into the screen and rebuilds its towers. It returns false
     * when the store cannot be opened, is empty, or its record cannot be read or parsed, and true
     * once every field has been read.
     */
    public final boolean loadFromDatabase() {
        RecordStore recordStore = null;
        int numRecords = 0;        

        try {
            recordStore = RecordStore.openRecordStore("c302", true);
        } catch (Exception e) {
            System.out.println("****************Error happens when try to open data database " + e.toString());
            return false;
        }

        try {
            numRecords = recordStore.getNumRecords();
        } catch (Exception e) {
            System.out.println("**************Error happens when try to getNumberRecord() " + e.toString());
            return false;
        }

        // An empty store means nothing has been saved yet, so the store is closed and false is
        // returned.
        if (numRecords == 0) {
            try { recordStore.closeRecordStore(); } catch (Exception e) { }
            return false;
        }
        System.out.println("从RMS读存档数据");
        byte[] raws;
        try {
            // Only record 1 is read, matching the ID the save writes.
            raws = recordStore.getRecord(1);
        } catch (Exception e) {
            System.out.println("************Error happens when try to read data form database " + e.toString());
            return false;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(raws);
        DataInputStream dis = new DataInputStream(bais);

        try {
            
     if (game == null)
     { System.out.println("!erdf,jdkfj83u ijkdgjgc!!~@!K@!jkwj2wkjdwkjkdfGGGGGGDDDDDDDDDDDDis kong");}
      // The read order must mirror the write order exactly: DataInputStream carries no field
      // names, so one misplaced read shifts every later value.
      Dota.TowerDefenseScreen.level = dis.readInt();
      Dota.TowerDefenseScreen.soldierStart = dis.readInt();
      Dota.TowerDefenseScreen.gameOver = dis.readBoolean();
      Dota.TowerDefenseScreen.base.level = dis.readInt();
      Dota.TowerDefenseScreen.base.hp = dis.readInt();
      game.levelPending = dis.readBoolean();
      Dota.TowerDefenseScreen.preCounts[0] = dis.readInt();
      Dota.TowerDefenseScreen.postCounts[0] = dis.readInt();
      Dota.TowerDefenseScreen.gold = dis.readInt();
      
      game.heroAlive = dis.readBoolean();
      Dota.TowerDefenseScreen.heroDead = dis.readBoolean();
      game.battleRunning = dis.readBoolean();
      game.inputEnabled = dis.readBoolean();
      Dota.TowerDefenseScreen.skillPending = dis.readBoolean();

            System.out.println("开始还原塔");
             
            for (int x = 0; x < 6; x++) {
                for (int y = 0; y < 6; y++) {
                    // A load refreshes only the visible flags of gameData; its other snapshot
                    // fields keep their earlier values.
                    gameData.towers[x][y].visible = dis.readBoolean();
                    
                    if (gameData.towers[x][y].visible) {
                    
         if (game == null)
         { System.out.println("!!~@!K@!jkwj2wkjdwkjkdfGGGGGGDDDDDDDDDDDDis kong");}
         if ( Dota.TowerDefenseScreen.towerGrid == null)
         { System.out.println("!!~@!K@!jkwj2wkjdwkjkdf TowerEixet   is kong");}
                        // A cell whose flag is false is skipped, so its towerGrid code and tower
                        // object keep whatever they held before the load.
                        Dota.TowerDefenseScreen.towerGrid[x][y] = dis.readInt();
                        System.out.println("要还原塔啊" + Dota.TowerDefenseScreen.towerGrid[x][y]);
                        // Each restored tower is rebuilt from its grid code by createTower before
                        // the saved values are applied.
                        Dota.TowerDefenseScreen.towers[x][y] = game.createTower(Dota.TowerDefenseScreen.towerGrid[x][y]);
                        // Grid x indexes columns and y indexes rows: with 30 by 30 tiles, cell (2,
                        // 3) lands at pixel (60, 90).
                        Dota.TowerDefenseScreen.towers[x][y].setPosition(x * game.tileWidth, y * game.tileHeight);
                        Dota.TowerDefenseScreen.towers[x][y].setVisible(true);
                        // spawnCount and lastSpawn keep the cell indices; ArrowAi reads towerGrid
                        // at these indices to pick the projectile.
                        Dota.TowerDefenseScreen.towers[x][y].spawnCount = x;
                        Dota.TowerDefenseScreen.towers[x][y].lastSpawn = y;
                        // The tower is inserted at layer index 1, below whatever sits at index 0.
                        Dota.TowerDefenseScreen.layers.insert(Dota.TowerDefenseScreen.towers[x][y], 1);
                        
                        // Restored towers always get ArrowAi as their ai, whatever their type.
                        ArrowAi arrowAi = new ArrowAi(Dota.TowerDefenseScreen.towers[x][y], game);
                        Dota.TowerDefenseScreen.towers[x][y].ai = arrowAi;
                                               
                        // The saved fields are assigned after applyLevel, so they override
                        // anything it sets.
                        Dota.TowerDefenseScreen.towers[x][y].applyLevel();
                
                        // The saved fields map back in write order: y to health, speed to
                        // skillIndex, paused to rangedAttack, timer to tick, damage to skillTimer,
                        // active to splashAttack, count to counter, maxCount to skillCount, locked
                        // to slowing, index to spareCount and slot to stepIndex.
                        Dota.TowerDefenseScreen.towers[x][y].health = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].skillIndex = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].rangedAttack = dis.readBoolean();
                        Dota.TowerDefenseScreen.towers[x][y].tick = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].skillTimer = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].splashAttack = dis.readBoolean();
                        Dota.TowerDefenseScreen.towers[x][y].counter= dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].skillCount = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].slowing = dis.readBoolean();
                        Dota.TowerDefenseScreen.towers[x][y].spareCount = dis.readInt();
                        Dota.TowerDefenseScreen.towers[x][y].ready = dis.readBoolean();
                        Dota.TowerDefenseScreen.towers[x][y].stepIndex = dis.readInt();

                    }
                }
            }
         
            System.out.println("loadGameData this is the endpre    " + game.heroAlive );
            System.out.println("loadGameData this.gameData.preNumber0    " + Dota.TowerDefenseScreen.preCounts[0] );
            System.out.println("loadGameData this.gameData.afterNumber0    " + Dota.TowerDefenseScreen.postCounts[0] );
            System.out.println("loadGameData this.gameData.heroDeath    " + Dota.TowerDefenseScreen.heroDead );
            System.out.println("loadGameData this.gameData.endGuan    " + game.levelPending );
            System.out.println("loadGameData this.gameData.id    " + Dota.TowerDefenseScreen.level );
            System.out.println("loadGameData this.gameData.lanHreoskill   " + Dota.TowerDefenseScreen.skillPending );
            System.out.println("还原塔结束");
            recordStore.closeRecordStore();
            System.out.println("*********读完数据 ");
            return true;
        } catch (Exception e) {
            // A failure partway through leaves every value read so far assigned to the game, while
            // false is returned.
            System.out.println("***********Error happends when try to readRecord form database " + e.toString());
            e.printStackTrace();
            return false;
        }
    }
}
