/*
 * Loads one map from a packed file, keeps its layers as byte grids of cols*rows cells, and draws
 * them through shared sprite banks. loadMap reads the chosen map and two tile sets, reloads only
 * the sprite banks whose needed set changed, and sizes a static wrapping off-screen buffer.
 * updateView then draws only the columns and rows that scrolled into that buffer. render either
 * blits the buffer or, when markers are shown, draws cells directly. The buffer, the last drawn
 * range, the sprite banks and loadedBits are static and shared by all instances, so loadMap must
 * run before updateView or render.
 */
package game.actor;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	
	/**
	 * isBlocked treats the value 1 as blocked; render marks any value above zero.
	 */
	private byte[] blockFlags;						// 阻挡层数据
	private byte[] backLayer;						// 第一层数据
	private byte[] frontLayer;						// 第二层数据	
	private byte[] auxLayer;						// 第三层数据
	
	private short[] singleIds;						// 单图块ID
	private short[][] groupedIds;					// 多图块动画ID
	private byte[] spriteIndex;						// 图块索引
	/**
	 * Holds two bytes per tile id, read at id*2 and id*2+1.
	 */
	private byte[] spriteAttr;						// 图块属性
	private byte singleCount;						// 单图块数量
	
	private short[] auxIds;							// 辅助层图块ID
	private short[][] auxGroups;					// 辅助层多图块动画ID
	private byte[] auxSprites;						// 辅助层图块索引
	private byte[] auxAttr;							// 辅助层图块属性
	private byte auxCount;							// 辅助层单图块数量
	
	public static ImageBank[] sprites;
	private short widthPx;              			// 地图宽度（像素）
	private short heightPx;             			// 地图高度（像素）
	
	public int scaledWidth;            				// 缩放后宽度
	public int scaledHeight;           				// 缩放后高度
	
	private int cols;                       		// 地图列数
	private int rows;                       		// 地图行数
	
	private byte tileWidth;            				// 图块宽度
	private byte tileHeight;
	
	private static Image buffer;
	private static Graphics bufferGraphics; 
	
	/**
	 * Holds one bit per sprite bank, 64 banks per long; bit i is set while sprites[i] is loaded.
	 */
	public static long[] loadedBits;				//加载位
		
	public static int viewWidth;					//视口宽
	public static int viewHeight;					//视口高
	
	public static byte layerMode;					//层模式

	public static Image cacheImage;					//缓存图像
		
	private static int bufferWidth = 0;         	// 缓冲区宽
	private static int bufferHeight = 0;        	// 缓冲区高 	
	
	/**
	 * The column and row range last drawn into the buffer; updateView compares against it so it
	 * draws only the strip that scrolled in.
	 */
	private static int lastStartCol;
	private static int lastEndCol;
	private static int lastStartRow;
	private static int lastEndRow;
	
	public static byte[] tileTypes = new byte[327];	// 地图图块类型数组
	public static short[] tileIndices = new short[1635];
	public static short[] tileFlags = new short[327];
	
	private static int[] offsets = new int[45];
	private static short[] cacheX = new short[325];
	private static short[] cacheY = new short[325];
	
	private static byte selectedCell;
	private static byte lastCell;
	public static int fadeAlpha = 0;
	
	public static boolean useScaling = true;			
	public static boolean drawEnabled = true;			
	public static boolean showMarkers = false;
	
	/**
	 * drawTiles compares its layer loop counter with these indices to choose the grid that
	 * supplies each tile id.
	 */
	public static byte backLayerIndex = 0;
	public static byte frontLayerIndex = 1;
					
	public static byte auxLayerIndex = 2;

	private void setLayerValue(byte layerType, byte value, int index) {
		// Type 0 is the back grid, 1 the front, 2 blocking and 3 auxiliary; other types are
		// ignored. The index is not range-checked.
		switch (layerType) {
			case 0:
				backLayer[index] = value;
				break;
			case 1:
				frontLayer[index] = value;
				break;
			case 2:
				blockFlags[index] = value;
				break;
			case 3:
				auxLayer[index] = value;
				break;
			default:
				break;
		}
	}
	
	/**
     * 渲染指定区域的图块
     * @param colStart 起始列索引
     * @param rowStart 起始行索引
     * @param colEnd 结束列索引
     * @param rowEnd 结束行索引
     */
	private void drawTiles(int colStart, int rowStart, int colEnd, int rowEnd) {
		// Clamps the range to the map and draws each cell into the buffer. Positions wrap modulo
		// the buffer size, so a cell always has the same place in the buffer whatever the scroll.
		int startX;
		int currentX;
		int currentY;
		int spriteIndex;
		int frameIndex;
		byte mirrorFlags;
		int id = 0;
		if (colStart < 0) {
			colStart = 0;
		}
		if (rowStart < 0) {
			rowStart = 0;
		}
		if (colEnd >= cols) {
			colEnd = cols - 1;
		}
		if (rowEnd >= rows) {
			rowEnd = rows - 1;
		}
		// With tileHeight 16 and bufferHeight 752, row 50 starts at 800 % 752 = 48.
		currentY = tileHeight * rowStart % bufferHeight;
		while (rowStart <= rowEnd) {
			currentX = tileWidth * colStart % bufferWidth;
			for (int x = colStart; x <= colEnd; x++) {
				startX = cols * rowStart + x;
				for (int i = 0; i < 3; i++) {
					if (i == backLayerIndex) {
						id = this.backLayer[startX];
						if (id < -1) {
							id = id & 0xFF;		// -2~-128 -> 254~128
						}					
					} else if (i == frontLayerIndex) {
						id = this.frontLayer[startX];
						if (id < -1) {
							id = id & 0xFF;		// -2~-128 -> 254~128
						}
					}
					// -1 means an empty cell and is skipped.
					if (id >= 0) {
						if (i == 0) {
							// An exception while drawing one tile is printed and the loop goes on,
							// so a bad id loses only that tile.
							try {
								// 属性对: [帧槽][镜像标志]; 帧槽对: [精灵][帧]
								spriteIndex = this.spriteAttr[id << 1] & 0xFF;
								mirrorFlags = this.spriteAttr[(id << 1) + 1];
								frameIndex = spriteIndex << 1;
								// id is reused here as the index of the frame byte in the sprite
								// pair.
								id = frameIndex + 1;
								spriteIndex = this.spriteIndex[frameIndex];
								frameIndex = this.spriteIndex[id] & 0xFF;
								sprites[spriteIndex].draw(bufferGraphics, frameIndex, currentX, currentY, mirrorFlags);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (i == 1 && !TileMap.useScaling) {
							spriteIndex = auxAttr[id << 1] & 0xFF;
							mirrorFlags = auxAttr[(id << 1) + 1];
							frameIndex = spriteIndex << 1;
							id = frameIndex + 1;
							spriteIndex = auxSprites[frameIndex];				
							frameIndex = auxSprites[id] & 0xFF;
							sprites[spriteIndex].draw(bufferGraphics, frameIndex, currentX, currentY, mirrorFlags);
						}
					}
				}
				// Both buffer sizes are whole multiples of the tile size, so subtracting once
				// brings the position back to 0.
				currentX += this.tileWidth;
				if (currentX >= bufferWidth) {
					currentX -= bufferWidth;
				}
			}
			currentY += this.tileHeight;
			if (currentY >= bufferHeight) {
				currentY -= bufferHeight;
			}
			rowStart++;
		}
	}
	
	/**
     * 检查游戏是否具有特定状态标志
     * @param flag 要检查的状态标志
     * @return 是否具有该状态标志
     */
	public static boolean hasFlag(byte flag) {
		// Tests the flag bits against Game.stateFlags; several bits match if any of them is set.
		return (Game.stateFlags & flag) != 0;
	}
	
	/**
     * 设置地图渲染模式
     */
	public static void updateScaling() {
		// Flag 2 or flag 4 turns scaling on and fixes the view at 464x320; otherwise the cached
		// image is dropped.
		if (hasFlag((byte) 2) || hasFlag((byte) 4)) {
			useScaling = true;
			viewWidth = 464;
			viewHeight = 320;
		} else {
			useScaling = false;
			cacheImage = null;
		}
	}
	
	/**
     * 清空缓冲区
     */
	public static void clearBuffer() {
		// Takes a fresh Graphics from the current buffer, so it must run after the buffer is
		// created; loadMap calls it after each resize.
		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setColor(0x000000);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
	}
	
	/**
     * 释放缓冲区资源
     */
	public static void releaseBuffer() {
		// Setting both sizes to zero makes the next loadMap see a size mismatch and create a new
		// buffer.
		TileMap.bufferHeight = 0;
		TileMap.bufferWidth = 0;
		TileMap.bufferGraphics = null;
		TileMap.buffer = null;
		if(Game.gameBuffer != null)
		{
			TileMap.buffer = null;
			TileMap.bufferGraphics = null;
		}
	}
	
	/**
	 * Converts a pixel point to a cell and returns the raw signed byte, so ids above 127 come back
	 * negative. With tile 16, cols 100 and point (40,20), the index is 1*100+2 = 102. A negative
	 * index is clamped only at 0.
	 */
	public final int getFrontTile(int mapX, int mapY) {
		// 计算点所在的列和行
		int col = mapX / this.tileWidth;
		int row = mapY / this.tileHeight;
		
		int index = row * cols + col;
		if (index < 0) {
			index = 0;
		}
		return this.frontLayer[index];
	}

	/**
     * 设置指定坐标处的图层值
     * @param layerType 图层类型
     * @param x X坐标
     * @param y Y坐标
     * @param value 新值
     * @return 包含修改位置的short值
     */
	public final short setLayerAt(byte layerType, int x, int y, byte value) {
		// 计算点所在的列和行
		int col = x / this.tileWidth;
		int row = y / this.tileHeight;
		
		int index = row * cols + col;
		if (index < 0) {
			index = 0;
		}
		setLayerValue(layerType, value, index);				
		return (short)index;
	}
	
	/**
     * 释放地图资源
     */
	public final void release(){
		// Only the instance grids and tables are dropped; the static buffer and sprite banks stay.
		// Drawing or queries after this need a new loadMap.
		this.backLayer = null;
		this.frontLayer = null;
		this.blockFlags = null;
		this.auxLayer = null;
		
		this.singleIds = null;
		this.groupedIds = null;
		this.spriteIndex = null;
		this.spriteAttr = null;	
		
		this.auxIds = null;
		this.auxGroups = null;
		this.auxSprites = null;
		
		this.auxAttr = null;
	}
	
	/**
     * 更新地图视图
     * @param viewX 视图X坐标
     * @param viewY 视图Y坐标
     * @param needRedraw 是否需要重绘
     */
	public final void updateView(int viewX, int viewY, boolean needRedraw) {
		// With scaling on, the view position is mapped linearly as
		// x*(viewWidth-1280)/(scaledWidth-1280), which requires scaledWidth to differ from 1280.
		int endRow;
		int endCol;
		int startRow;
		int startCol;
		if (TileMap.useScaling) {
			viewX = (TileMap.viewWidth - 1280) * viewX / (this.scaledWidth - 1280);
			viewY = (TileMap.viewHeight - 720) * viewY / (this.scaledHeight + 1 - 720);
		}
		startCol = viewX / this.tileWidth;
		// The end column adds the screen width rounded up to whole tiles. With tile 16 and viewX
		// 100, the columns are 6..86; the end row adds 720/16+1, giving rows 0..46 at viewY 0.
		endCol = startCol + (1280 + this.tileWidth - 1) / this.tileWidth;
		startRow = viewY / this.tileHeight;
		endRow = 720 / this.tileHeight + startRow + 1;
		// A full redraw records the new range, so the strip checks below then find no change.
		if (needRedraw) {
			drawTiles(startCol, startRow, endCol, endRow);
			lastStartCol = startCol;
			lastStartRow = startRow;
			lastEndCol = endCol;
			lastEndRow = endRow;
		}
		// Only the columns that scrolled in are drawn. Moving from 6..86 to 8..88 draws 87..88;
		// moving left draws from the new start up to the old start minus one.
		if (lastStartCol != startCol || lastEndCol != endCol) {
			int fromCol;
			int toCol;
			if (lastStartCol < startCol) {
				fromCol = lastEndCol + 1;
				toCol = endCol;
			} else {
				toCol = lastStartCol - 1;
				fromCol = startCol;
			}
			drawTiles(fromCol, startRow, toCol, endRow);
			lastStartCol = startCol;
			lastEndCol = endCol;
		}
		// New rows are drawn across the current column range, which is already updated by the
		// column step above.
		if (lastStartRow != startRow || lastEndRow != endRow) {
			int fromRow;
			int toRow;
			if (lastStartRow < startRow) {
				fromRow = lastEndRow + 1;
				toRow = endRow;
			} else {
				toRow = lastStartRow - 1;
				fromRow = startRow;
			}
			drawTiles(startCol, fromRow, endCol, toRow);
			lastStartRow = startRow;
			lastEndRow = endRow;
		}
	}
	
	 /**
     * 加载地图数据
     * @param mapFlag 地图标识
     * @param filePath 地图文件路径
     */
	public final void loadMap(int mapFlag, String filePath) {
		// Each section of the file is read the same way: an offset table, a skip to the chosen
		// entry, a read, then a skip from the next entry's offset to the last offset to reach the
		// end of the section. Any exception is printed and swallowed, which can leave the map
		// partly filled.
		InputStream input;
		int i;
		int tmp;
		try {
				
			if(loadedBits == null) {
					// The set is allocated once for all maps; for example, 130 banks need 130/64+1
					// = 3 longs.
					loadedBits = new long[(Game.spriteCount / 64) + 1];
			}
		
			// The needed set is built from the sprite ids used by the chosen tile set and the
			// auxiliary tile set.
			long[] neededbits = new long[loadedBits.length]; 
			long[] removebits = new long[loadedBits.length]; 		
			long[] addbits = new long[loadedBits.length]; 					
			
	
			input = Collision.openStream(filePath);
			
			final DataInputStream dataInputStream = new DataInputStream(input);
			int count = dataInputStream.readByte();
			int[] groupOffsets0 = new int[count + 1];
			for (i = 0; i < groupOffsets0.length; i++) {
				groupOffsets0[i] = dataInputStream.readInt();
			}
			count = dataInputStream.readByte();
			int[] groupOffsets1 = new int[count + 1];
			for (i = 0; i < groupOffsets1.length; i++) {
				groupOffsets1[i] = dataInputStream.readInt();
			}
			dataInputStream.skip(groupOffsets1[mapFlag]);
			// Columns and rows are stored as shorts but masked to 0..255.
			this.cols = dataInputStream.readShort() & 0xFF;
			this.rows = dataInputStream.readShort() & 0xFF;
			this.tileWidth = dataInputStream.readByte();
			this.tileHeight = dataInputStream.readByte();
			this.widthPx = (short)(this.cols * this.tileWidth);
			this.heightPx = (short)(this.rows * this.tileHeight);
			
			// 初始化缩放尺寸与原始尺寸一致
			this.scaledWidth = (short)(this.cols * this.tileWidth);
			this.scaledHeight = (short)(this.rows * this.tileHeight);
			
			// 读取图块集索引
			byte tileSetIndex = dataInputStream.readByte();
			byte auxTileSetIndex = dataInputStream.readByte();
			
			// 初始化并读取基础层数据（背景、前景、阻挡、辅助层）
			this.backLayer = new byte[this.cols * this.rows];
			dataInputStream.readFully(this.backLayer);
			this.frontLayer = new byte[this.cols * this.rows];
			dataInputStream.readFully(this.frontLayer);
			this.blockFlags = new byte[this.cols * this.rows];
			dataInputStream.readFully(this.blockFlags);
			// The auxiliary grid is not read from the stream; it starts at all zeros.
			this.auxLayer = new byte[this.blockFlags.length];
	
			// 跳过剩余的地图数据
			dataInputStream.skip(groupOffsets1[count] - groupOffsets1[mapFlag + 1]);
			
			// 读取图块集偏移表
			int tileSetCount = dataInputStream.readByte() & 0xFF;
			groupOffsets0 = new int[tileSetCount + 1];
			for (i = 0; i < groupOffsets0.length; i++) {
				groupOffsets0[i] = dataInputStream.readInt();
			}
			dataInputStream.skip(groupOffsets0[tileSetIndex]);
			
			this.singleCount = dataInputStream.readByte();
			this.singleIds = new short[this.singleCount];
			this.groupedIds = new short[this.singleCount][];
			for (i = 0; i < this.singleCount; i++) {
				this.singleIds[i] = dataInputStream.readShort();
				// Id 70 sets bit 6 of word 1.
				neededbits[this.singleIds[i] / 64] |= (1L << (this.singleIds[i] % 64));
			}
			
			// 读取多图块动画数据
			for (i = 0; i < this.singleCount; i++) {
				int groupSize = dataInputStream.readShort();
				this.groupedIds[i] = new short[groupSize];
				for (int j = 0; j < groupSize; j++) {
					this.groupedIds[i][j] = dataInputStream.readShort();	
				}
			}			
	
			// 读取图块索引和属性数据
			count = dataInputStream.readByte() & 0xFF;
			// The count byte gives the number of pairs; each entry takes two bytes.
			this.spriteIndex = new byte[count << 1];
			dataInputStream.readFully(this.spriteIndex);
			count = dataInputStream.readByte() & 0xFF;
			this.spriteAttr = new byte[count << 1];
			dataInputStream.readFully(this.spriteAttr);
	
			// 跳过剩余的图块数据块
			dataInputStream.skip(groupOffsets0[tileSetCount] - groupOffsets0[tileSetIndex + 1]);
			int auxSetCount = dataInputStream.readByte() & 0xFF;
			groupOffsets1 = new int[auxSetCount + 1];
			for (i = 0; i < groupOffsets1.length; i++) {
				groupOffsets1[i] = dataInputStream.readInt();
			}

			dataInputStream.skip(groupOffsets1[auxTileSetIndex]);
	
			// 读取辅助层的单图块数据	
			this.auxCount = dataInputStream.readByte();
			this.auxIds = new short[this.auxCount];			
			this.auxGroups = new short[this.auxCount][];
			for (i = 0; i < this.auxCount; i++) {
				this.auxIds[i] = dataInputStream.readShort();		
				neededbits[this.auxIds[i] / 64] |= (1L << (this.auxIds[i] % 64));					
			}

			for (i = 0; i < this.auxCount; i++) {
				short length = dataInputStream.readShort();
				this.auxGroups[i] = new short[length];
				for (int j = 0; j < length; j++) {
					this.auxGroups[i][j] = dataInputStream.readShort();	
				}
			}
			
			count = dataInputStream.readByte() & 0xFF;
			this.auxSprites = new byte[count << 1];
			dataInputStream.readFully(this.auxSprites);		
			// 读取辅助层图块属性
			count = dataInputStream.readByte() & 0xFF;				
			this.auxAttr = new byte[count << 1];
			dataInputStream.readFully(this.auxAttr);
			// 跳过剩余的辅助层数据			
			dataInputStream.skip(groupOffsets1[auxSetCount] - groupOffsets1[auxTileSetIndex + 1]);

			// Each bank's length is the difference between two neighbouring offsets; it is used to
			// skip banks that are not added.
			groupOffsets1 = new int[Game.spriteCount + 1];			
			
			for (i = 0; i < groupOffsets1.length; i++) {
				groupOffsets1[i] = dataInputStream.readInt();
			}
			
			for(i = 0; i <  loadedBits.length; i++) {					
					
					// remove is loaded and not needed; add is needed and not loaded. After these
					// steps loadedBits equals the needed set. For example, loaded 0110 and needed
					// 0011 give remove 0100, add 0001 and result 0011.
					removebits[i] = (loadedBits[i] ^ neededbits[i]) & loadedBits[i];
					addbits[i] =  (loadedBits[i] ^ neededbits[i]) & neededbits[i]; 
					loadedBits[i] |= addbits[i]; 
					loadedBits[i] &= ~removebits[i];
			}						
			
		
			// Banks are unloaded before any reads. The banks are stored in index order, so every
			// bank that is not added is skipped by its length to keep the stream aligned. Banks
			// that stay needed keep their loaded objects.
			for(i = 0 ; i < Game.spriteCount; i++) {
					if((removebits[i / 64] & (1L << (i % 64))) != 0){
						sprites[i].unload();
					}	
			}
			
			for(i = 0 ; i < Game.spriteCount; i++) {
					if((addbits[i / 64] & (1L << (i % 64))) != 0){
						sprites[i] = ImageBank.read(dataInputStream);
						
						if(Game.releaseOnLoad) {
							sprites[i].release();
						 }
					}else{
						tmp = groupOffsets1[i + 1] - groupOffsets1[i];
						dataInputStream.skip(tmp);
					}	
			}					
			
			dataInputStream.close();
			// Counts the cells that cover the screen, including a partial one, plus one more. Tile
			// 16 gives 81 columns and 46 rows; tile 24 gives 53, +1 for the remainder, +1, which
			// makes 55.
			TileMap.selectedCell = (byte)(1280 / this.tileWidth);
			TileMap.lastCell = (byte)(720 / this.tileHeight);
			if (1280 % this.tileWidth != 0) {
				TileMap.selectedCell++;
			}
			if (720 % this.tileHeight != 0) {
				TileMap.lastCell++;
			}
			TileMap.selectedCell++;
			TileMap.lastCell++;
			int newBufferWidth;
			int newBufferHeight;
			// The buffer is one spare tile wider when the tile size divides 1280 and two tiles
			// past the floor otherwise: tile 16 gives 1296, tile 24 gives 55*24 = 1320. Height 720
			// with tile 16 becomes 752.
			if (1280 % this.tileWidth == 0) {
				newBufferWidth = 1280 + this.tileWidth;
			} else {
				newBufferWidth = (1280 / this.tileWidth + 2) * this.tileWidth;
			}
			if (720 % this.tileHeight == 0) {
				newBufferHeight = 720 + (this.tileHeight << 1);
			} else {
				newBufferHeight = (720 / this.tileHeight + 2) * this.tileHeight;
			}
			// Rebuilt when either size differs from the current ones.
			if (newBufferWidth != TileMap.bufferWidth || newBufferHeight != TileMap.bufferHeight) {
				TileMap.bufferWidth = newBufferWidth;
				TileMap.bufferHeight = newBufferHeight;
				TileMap.buffer = Image.createImage(newBufferWidth, newBufferHeight);
				TileMap.clearBuffer();
			}				

		} catch (final Exception e2) {
			e2.printStackTrace();
		}
		
	}	
	
	/**
     * 渲染整个地图
     * @param graphics 图形上下文
     * @param mapX 地图X坐标
     * @param mapY 地图Y坐标
     */
	public final void render(Graphics graphics, int mapX, int mapY) {
		// Draws cells straight to graphics when drawing and markers are both enabled, and
		// otherwise blits the ring buffer. The blackout and fade overlays follow in either case.
		int row;
		int col;
		short startRow;
		short startCol;
		byte offsetY;
		byte offsetX;
		int endRow;
		int endCol;
		int tileId;
		int spriteX;
		int spriteY;
		int frameSlot;
		byte mirrorAttr;
		byte spriteRef;
		int frameId;
		
		if (TileMap.useScaling) {
			// 计算映射Y坐标（结果未使用）
			int mappedY = (viewHeight - 720) * mapY / (scaledHeight + 1 - 720);
		}
		if (drawEnabled && TileMap.showMarkers) {
			startRow = (short)(mapY / tileHeight);
			startCol = (short)(mapX / tileWidth);
			
			offsetY = (byte)(mapY % tileHeight);
			offsetX = (byte)(mapX % tileWidth);
			
			// The screen extent is rounded up to whole tiles, then shifted right by 4: 720 >> 4
			// gives 45 rows past the start row.
			endRow = startRow + ((720 % tileHeight == 0 ? 720 : (720 / tileHeight + 1) * tileHeight) >> 4);
			endCol = startCol + ((1280 % tileWidth == 0 ? 1280 : (1280 / tileWidth + 1) * tileWidth) >> 4);
			
			for (row = startRow; row <= endRow; ++row) {
				if (row < 0) {
					continue;
				}
				if (row >= rows) {
					break;
				}
				for (col = startCol; col <= endCol; ++col) {
					if (col < 0) {
						continue;
					}
					if (col >= this.cols) {
						break;
					}
					// Subtracting the offset inside the first tile lets partial tiles scroll
					// smoothly. With mapX 40 and tile 16, column 2 is drawn at x = -8.
					spriteX = (col - startCol) * tileWidth - offsetX;
					spriteY = (row - startRow) * tileHeight - offsetY;
					tileId = this.backLayer[this.cols * row + col];
					// On this path only -1 means empty; other negative bytes become 128..255.
					if (tileId != -1) {
						tileId &= 0xFF;
					}
					// The back layer is drawn here only when scaling is off; the front layer
					// always uses the auxiliary tables.
					if (!TileMap.useScaling && tileId >= 0) {
						frameSlot = (spriteAttr[tileId << 1] & 0xFF) << 1;
						mirrorAttr = this.spriteAttr[(tileId << 1) + 1];
						spriteRef = spriteIndex[frameSlot];
						frameId = spriteIndex[frameSlot + 1] & 0xFF;
						sprites[spriteRef].draw(graphics, frameId, spriteX, spriteY, mirrorAttr);
					}
					tileId = this.frontLayer[this.cols * row + col];
					if (tileId != -1) {
						tileId &= 0xFF;
					}
					if (tileId >= 0) {
						frameSlot = (this.auxAttr[tileId << 1] & 0xFF) << 1;
						mirrorAttr = this.auxAttr[(tileId << 1) + 1];
						spriteRef = this.auxSprites[frameSlot];
						frameId = this.auxSprites[frameSlot + 1] & 0xFF;
						sprites[spriteRef].draw(graphics, frameId, spriteX, spriteY, mirrorAttr);
					}
					// 标记阻挡格
					if (TileMap.showMarkers && this.blockFlags[this.cols * row + col] > 0) {
						graphics.setColor(0xFFFF);
						graphics.fillRect(spriteX, spriteY, 16, 16);
					}
				}
			}
		}
		else if (buffer != null) {
			// The ring buffer holds the view that updateView drew: four copies cover its wrap.
			graphics.setClip(0, 0, 1280, 720);
			for (int k = 0; k < 4; k++) {
				// Anchor 20 is TOP|LEFT. With bufferWidth 1296 and mapX 1400, the copies land at x
				// -104 and 1192.
				graphics.drawImage(buffer, -(mapX % bufferWidth) + (k & 1) * bufferWidth, -(mapY % bufferHeight) + (k >> 1) * bufferHeight, 20);
			}
		}
		// The screen is blacked out after the map is drawn, so it hides the whole map.
		if (Actor.invisible) {
			graphics.setColor(0);
			graphics.setClip(0, 0, 1280, 720);
			graphics.fillRect(0, 0, 1280, 720);
		}
		if (Actor.orientMirror) {
			mapX = Game.effectIndex;
		}
		if (Actor.shaded) {
			// fadeAlpha grows by 40 on each shaded render, and only its low eight bits survive the
			// shift into the alpha byte.
			TileMap.fadeAlpha += 40;
			Collision.fillAlpha(graphics, 0, 720, TileMap.fadeAlpha << 24);
		}
	}
	
	/**	
	 *设置图块
	*/
	public final short setLayerIndex(byte layerType, int x, int y, byte value) {
		// Takes cell coordinates rather than pixels, with no clamping or bounds check.
		int index = y * cols + x;
	
		setLayerValue(layerType, value, index);				
		return (short)index;
	}
	
	/**
     * 检查地图坐标是否被阻挡
     * @param mapX 地图X坐标
     * @param mapY 地图Y坐标
     * @return 是否被阻挡
     */
	public final boolean isBlocked(int mapX, int mapY) {
		int index;
		int row = mapY / this.tileHeight;
		int col = mapX / this.tileWidth;
		
		index = row * cols + col;
		// A point is blocked when it lies off the map (negative, past the last column, or past the
		// last cell) or when its flag is exactly 1. With tile 16 and cols 100, mapX 1600 gives col
		// 100, which is blocked.
		if (mapX < 0 || mapY < 0 || col >= cols || index < 0 || index >= this.backLayer.length || this.blockFlags[index] == (byte)1) {
			return true;
		}
		return false;
	}
	
	public final int getWidthPx() {
		return this.widthPx;
	}
	
	public final int getHeightPx() {
		return this.heightPx;
	}
	
	public final int getTileWidth() {
		return this.tileWidth;
	}
	
	public final int getTileHeight() {
		return this.tileHeight;
	}
}
