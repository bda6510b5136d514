package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/** Stand-in for the server's NBT compound (stubs/): numbers from any numeric tag, 0 / false / empty for a missing key. */
public class NBTTagCompound {
	private final CompoundBinaryTag tag;

	NBTTagCompound(CompoundBinaryTag tag) { this.tag = tag; }

	public int getInt(String key) { return tag.getInt(key); }
	public float getFloat(String key) { return tag.getFloat(key); }
	public boolean getBoolean(String key) { return tag.getBoolean(key); }
	public NBTTagCompound getCompound(String key) { return new NBTTagCompound(tag.getCompound(key)); }

	public Object get(String key) {
		BinaryTag value = tag.get(key);
		return value instanceof ListBinaryTag list ? new NBTTagList(list) : value;
	}
}
