/*
 * Reads task records from a binary stream into a static table of 127 entries, indexed by an id
 * byte stored in each record. Each record has a category, four UTF strings and four optional
 * conditions. Each condition is preceded by a presence byte and is read only when that byte equals
 * 1. A condition that is absent keeps its -32768 marker. Checked stream exceptions leave loadTasks
 * unchecked through the rethrow helper.
 */
package game.actor;

import java.io.DataInputStream;

public final class Task {

	public static String introLabel = "任务简介:";
	public static String rewardLabel = "任务奖励:";
	public static int selectedId = -1;
	
	public short taskId;
	public String name;
	public String description;
	public String summary;
	public String reward;
	/**
	 * Category stays -1 until a record is loaded into this task.
	 */
	public byte category = -1;
	
	public byte cond1Type;
	public short cond1Extra;
	/**
	 * -32768 is the value used when condition 1 is absent, because this field is overwritten only
	 * when the presence byte is 1.
	 */
	public short cond1Value = -32768;
	
	public byte cond2Type;
	public short cond2Extra;
	public short cond2Value = -32768;
	
	public short cond3Max;
	public short cond3Min = -32768;
	public short cond4Max;
	public short cond4Min = -32768;
	
	public static Task[] tasks = new Task[127];		

	/**
     * 从输入流中加载任务数据
     * @param inStream 任务数据输入流
     * @throws Throwable 加载过程中可能抛出的异常
     */
	public static void loadTasks(DataInputStream inStream) {
		try
		{
			// Every record has this layout: id byte, category byte, four UTF strings, then four
			// presence bytes, each followed by its condition's fields.
			short taskCount = inStream.readShort();
			for(int i = 0; i < taskCount; i++ )
			{
				// The id is a signed byte, so only ids 0..126 index the table; any other id
				// throws, and rethrow passes the exception up. A repeated id replaces the earlier
				// task.
				int id = inStream.readByte();
				byte category = inStream.readByte();
				
				tasks[id] = new Task();	
				Task task = tasks[id];
				task.category = category;
				
				task.name = inStream.readUTF();//name
				task.description = inStream.readUTF();//description
				task.summary = inStream.readUTF();//summary
				task.reward = inStream.readUTF();//reward
				
				if(inStream.readByte() == 1) //condition1
				{
					// The stream order is value, type, extra, which differs from the field order;
					// reads must follow the stream.
					task.cond1Value = inStream.readShort();//value
					task.cond1Type = inStream.readByte();//type
					task.cond1Extra = inStream.readShort();//detail
				}
				
				if(inStream.readByte() == 1)//condition2
				{
					task.cond2Value = inStream.readShort();//value
					task.cond2Type = inStream.readByte();//type
					task.cond2Extra = inStream.readShort();//detail
				}
				
				if(inStream.readByte() == 1)//condition3
				{
					// The minimum is stored before the maximum in conditions 3 and 4.
					task.cond3Min = inStream.readShort();
					task.cond3Max =  inStream.readShort();
				}
				
				if(inStream.readByte() == 1)//condition4
				{
					task.cond4Min = inStream.readShort();
					task.cond4Max =  inStream.readShort();
				}
			} 
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
     * 获取任务简介
     * @return 任务简介文本
     */
	public final String getSummary() {
	
		// String.valueOf returns "null" when no summary was loaded.
		return String.valueOf(summary);
	}
	
	/**
     * 获取任务奖励
     * @return 奖励文本
     */
	public final String getReward() {
		final StringBuilder suffix = new StringBuilder();
		// Appending the empty builder yields the reward text unchanged, or "null" when reward is
		// unset.
		return reward + suffix;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so the original throwable is thrown as is. The
		// RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
		// the statement end the method.
		throw (T) thrown;
	}
}
