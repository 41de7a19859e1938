/*
 * Holds one item slot's title, description, kind and level, plus a 15-entry byte array that the
 * constructor fills with -1; static fields keep every slot and their count.
 */
package game.actor;

public final class ItemSlot {

	public static ItemSlot[] items;					// 物品槽数组
	public static short count;						// 物品槽数量
	
	public String title;              				// 物品标题
	public String description;        				// 物品描述
	
	public byte kind;                 				// 物品类型
	public short level;               				// 物品最大等级要求
	public byte[] slots;             				// 物品等级要求

	 /**
     * 构造函数，初始化物品槽
     */	
	public ItemSlot() {
		 slots = new byte[15];			 
		 level = 0;
		 for(int i = 0; i < 15; i++){
			 slots[i] = -1;
		 }
	 }
}
