/*
 * Reads a binary stage pack: a header with stage and sprite counts and a stage offset table, then
 * the stages, then a sprite offset table and the sprite banks. load parses only the requested
 * stages and skips the rest by offset difference. It then sets a bit for every entry id and link
 * of the loaded stages and reads only the sprite banks whose bits are set. readFrom consumes one
 * stage in a fixed field order, taking point pairs from a separate stream.
 */
package game.actor;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public final class StageData {
	public static ImageBank[] objects;
	protected short[] slotIds;
	public short entryCount;
	protected short[] entryIds;
	protected short[][] childIds;
	protected short[][] links;
	protected short fieldCount;
	protected int[] values;
	protected short tileCount;
	protected byte[] tileData;
	protected byte[] tileFlags;
	protected short[] tileOffsets;
	protected short pointCount;
	protected int[] pointValues;
	protected int[][] pointPairs;
	public short objectCount;
	protected byte[] objectKinds;
	protected byte[] objectFlags;
	protected short[] objectOffsets;
	protected short spanCount;
	protected short[] spans;
	protected short regionCount;
	protected short gridCount;
	protected short[] regionData;
	protected short[] gridData;
	protected short blobCount;
	protected byte[] blobData;
	protected short[] slotLinks;

	/**
	 * Field order must match the file exactly, since each count is read just before the data it
	 * sizes.
	 */
	private void readFrom(DataInputStream in, DataInputStream pairIn) throws IOException {
		this.entryCount = in.readShort();
		this.entryIds = new short[this.entryCount];
		this.slotLinks = new short[this.entryCount];
		this.childIds = new short[this.entryCount][];
		this.links = new short[this.entryCount][];

		int idx;
		for(idx = 0; idx < this.entryCount; ++idx) {
			this.entryIds[idx] = in.readShort();
			this.slotLinks[idx] = this.entryIds[idx];
		}

		for(idx = 0; idx < this.entryCount; ++idx) {
			short childCount = in.readShort();
			this.childIds[idx] = new short[childCount];

			for(int child = 0; child < childCount; ++child) {
				this.childIds[idx][child] = in.readShort();
			}
		}

		for(idx = 0; idx < this.entryCount; ++idx) {
			byte linkCount = in.readByte();
			this.links[idx] = new short[linkCount];

			for(int link = 0; link < linkCount; ++link) {
				this.links[idx][link] = in.readShort();
			}
		}

		this.fieldCount = in.readShort();
		this.values = new int[this.fieldCount];

		for(idx = 0; idx < this.fieldCount; ++idx) {
			this.values[idx] = in.readInt();
		}

		this.tileCount = in.readShort();
		// Two bytes per tile; the offset table has one entry more than the tile count.
		this.tileData = new byte[this.tileCount << 1];
		in.readFully(this.tileData);
		this.tileFlags = new byte[this.tileCount];
		in.readFully(this.tileFlags);
		this.tileOffsets = new short[this.tileCount + 1];

		for(idx = 0; idx < this.tileOffsets.length; ++idx) {
			this.tileOffsets[idx] = in.readShort();
		}

		this.pointCount = in.readShort();
		this.pointValues = new int[this.pointCount];

		for(idx = 0; idx < this.pointCount; ++idx) {
			this.pointValues[idx] = in.readInt();
		}

		// pairs come from the separate position stream
		int[] dims = new int[2];
		int pairCount = dims[0] = pairIn.readInt();
		dims[1] = 2;
		// Builds a pairCount by 2 int array; load opens the stream anew for each stage, so every
		// stage reads the same pairs from its start.
		this.pointPairs = (int[][])Array.newInstance(int.class, dims);

		for(idx = 0; idx < pairCount; ++idx) {
			this.pointPairs[idx][0] = pairIn.readShort();
			this.pointPairs[idx][1] = pairIn.readShort();
		}

		this.objectCount = in.readShort();
		this.objectKinds = new byte[this.objectCount];
		in.readFully(this.objectKinds);
		this.objectFlags = new byte[this.objectCount];
		in.readFully(this.objectFlags);
		this.objectOffsets = new short[this.objectCount + 1];

		for(idx = 0; idx < this.objectOffsets.length; ++idx) {
			this.objectOffsets[idx] = in.readShort();
		}

		this.spanCount = in.readShort();
		this.spans = new short[this.spanCount << 1];

		for(idx = 0; idx < this.spans.length; ++idx) {
			this.spans[idx] = in.readShort();
		}

		// Four shorts per region and per grid record, two per span, five bytes per blob.
		this.regionCount = in.readShort();
		this.gridCount = in.readShort();
		this.regionData = new short[this.regionCount << 2];
		this.gridData = new short[this.gridCount << 2];

		for(idx = 0; idx < this.regionData.length; ++idx) {
			this.regionData[idx] = in.readShort();
		}

		for(idx = 0; idx < this.gridData.length; ++idx) {
			this.gridData[idx] = in.readShort();
		}

		this.blobCount = in.readShort();
		this.blobData = new byte[this.blobCount * 5];
		in.readFully(this.blobData);
		if (this.slotIds == null) {
			this.slotIds = new short[this.entryCount];
		}

		short[] slotCopy = new short[this.entryCount];
		System.arraycopy(this.slotIds, 0, slotCopy, 0, this.entryCount);
	}

	/**
	 * In-place bubble sort: pass p leaves the p smallest values in front, so {3, 1, 2} becomes {1,
	 * 3, 2} after pass 1 and {1, 2, 3} after pass 2.
	 */
	private static void sortAscending(int[] values) {
		for(int pass = 1; pass < values.length; ++pass) {
			for(int pos = values.length - 1; pos >= pass; --pos) {
				if (values[pos] < values[pos - 1]) {
					int swap = values[pos - 1];
					values[pos - 1] = values[pos];
					values[pos] = swap;
				}
			}
		}

	}

	private void markReachable(long[] used) {
		for(int i = 0; i < this.entryIds.length; ++i) {
			// Sets bit id % 64 of word id / 64; id 70 sets bit 6 of word 1.
			used[this.entryIds[i] / 64] |= 1L << this.entryIds[i] % 64;

			for(int j = 0; j < this.links[i].length; ++j) {
				used[this.links[i][j] / 64] |= 1L << this.links[i][j] % 64;
			}
		}

	}

	public static StageData[] load(String path, int[] wanted, StageData[] stages, ImageBank[] sprites) {
		DataInputStream in = new DataInputStream(Collision.openStream(path));

		try {
			// bit set of the sprites referenced by the loaded stages
			long[] used = new long[sprites.length / 64 + 1];
			short stageCount = in.readShort();
			short spriteCount = in.readShort();
			int[] stageOffsets = new int[stageCount + 1];

			int next;
			for(int i = 0; i < stageOffsets.length; ++i) {
				stageOffsets[i] = in.readInt();
			}

			// Sorts the caller's array in place so one forward pass over the stages finds each
			// wanted index in turn.
			sortAscending(wanted);
			next = 0;

			for(int i = 0; i < stages.length; ++i) {
				if (wanted.length > 0 && i == wanted[next]) {
					stages[i] = new StageData();
					DataInputStream pairIn = Game.openResource("/bin/ani/ycpos/6");
					try {
						stages[i].readFrom(in, pairIn);
					} finally {
						pairIn.close();
					}
					// Clamps next at the last wanted index so later comparisons stay in bounds.
					if (++next >= wanted.length - 1) {
						next = wanted.length - 1;
					}
				} else if (i < stageCount) {
					// Skipping by the offset difference keeps the stream at the start of the next
					// stage.
					in.skip((long)(stageOffsets[i + 1] - stageOffsets[i]));
				}
			}

			int[] spriteOffsets = new int[spriteCount + 1];

			int i;
			for(i = 0; i < spriteOffsets.length; ++i) {
				spriteOffsets[i] = in.readInt();
			}

			for(i = 0; i < wanted.length; ++i) {
				stages[wanted[i]].markReachable(used);
			}

			// Marked sprites are read, and prepared when Game.preloadSprites is set; the others
			// are skipped by offset difference.
			for(i = 0; i < sprites.length && i < spriteOffsets.length - 1; ++i) {
				if ((used[i / 64] & 1L << i % 64) != 0L) {
					sprites[i] = ImageBank.read(in);
					if (Game.preloadSprites) {
						sprites[i].prepare();
					}
				} else {
					in.skip((long)(spriteOffsets[i + 1] - spriteOffsets[i]));
				}
			}

			in.close();
			return stages;
		} catch (Exception e) {
			e.printStackTrace();
			return stages;
		}
	}

	/**
	 * Linear search for the matching entry id; the slot link at that index selects the shared
	 * object.
	 */
	protected final ImageBank findObject(int id) {
		int i;
		for(i = 0; i < this.entryCount && this.entryIds[i] != id; ++i) {
		}

		return objects[this.slotLinks[i]];
	}
}
