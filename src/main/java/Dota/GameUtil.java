/*
 * Holds game-wide state as static fields that other classes read and write, such as the state
 * code, level, coins and loading flags. It also provides an image loader and the damage formula.
 */
package Dota;

import javax.microedition.lcdui.Image;

public final class GameUtil
{
 public static volatile boolean isRunning = true;
 public static boolean helpImageLoaded = false;
	public static boolean introImageLoaded = false;
	public static boolean gameLoaded = false;
	public static boolean damageDisabled = false;  // 禁用伤害计算
	
    public static int	screenId = 0;
    public static int	 gameState = 0;
    public static int          menuPage = 0;
    public static int		level;
    public static int	 returnState = 0;
    public static String	smsAddress = "sms://10600000000";
    public static String smsOrderCode = "ORDER_CODE_PLACEHOLDER";
    public static int	 coins = 0;
    public static int	 centerY = 160;
    public static int	 centerX = 120;	
	private static volatile boolean isSoundEnabled = true;
	private static volatile boolean isDebugMode = false;

    /**
     * Returns null instead of throwing when the image cannot be created, so callers must check the
     * result.
     */
    public static Image loadImage(String name)
    {
		Image temp = null;
	        	 try
          	  {
		           temp=Image.createImage(name);
		 }catch(Exception e)
         	{
			System.out.println("error happens when try to init "+name+" "+"  pic "+" the error is "+e.toString());
			e.printStackTrace();
			}
		return temp;
    }
    
    /**
     * Scratch value shared by every calculateDamage call and overwritten each time.
     */
    private static double armorRatio;
    public static double calculateDamage(int attackType,int damage,int armor,int resistance)
    {
    	if(damageDisabled) return 0;
    	// Type 1 scales by armor: r is 0.06 per point and damage is cut by r/(1+r), so armor 5
    	// gives r 0.3 and 100 becomes about 76.9. Any other type subtracts resistance as a
    	// percent, so 25 turns 100 into 75.
    	if(attackType == 1)
        {
        	 armorRatio=0.06*armor;
             return damage*(1-armorRatio/(1+armorRatio));
        }else
            {
            armorRatio=0.01*resistance;
            return damage*(1-armorRatio);
        }
    }
}
