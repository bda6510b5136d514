package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;

import net.kyori.adventure.nbt.BinaryTagIO;

/** Stand-in for the server's reader of gzip NBT data (stubs/), handed on to adventure-nbt. */
public class NBTCompressedStreamTools {
	public static NBTTagCompound a(InputStream in) throws IOException {
		return new NBTTagCompound(BinaryTagIO.reader().read(in, BinaryTagIO.Compression.GZIP));
	}
}
