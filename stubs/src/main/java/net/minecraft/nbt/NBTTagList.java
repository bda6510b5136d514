package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

/** Stand-in for the server's NBT list (stubs/): a numeric element is given as its plain number. */
public class NBTTagList {
	private final ListBinaryTag list;

	NBTTagList(ListBinaryTag list) { this.list = list; }

	public boolean isEmpty() { return list.size() == 0; }

	public Object get(int i) {
		BinaryTag value = list.get(i);
		return value instanceof NumberBinaryTag number ? number.doubleValue() : value;
	}
}
