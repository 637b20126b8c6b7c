/*
 * Stands in for the native memory behind NativeMemoryChunk so image bytes can live in plain Java
 * arrays under Robolectric. Each allocation gets a made-up base address and its own byte array,
 * kept in one sorted map shared by every chunk in the JVM. Every other native call maps a pointer
 * back to its array with floorEntry and uses the pointer minus that base as the array index. All
 * methods are static and synchronized because they share the map and the address counter.
 */
package com.evdanix.msj.application;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Fresco 0.10.0 keeps every downloaded image in a NativeMemoryChunk, whose memory is managed by its
 * Android-only JNI library (libmemchunk); the JVM has no such library. This shadow gives the chunk's
 * native methods the same behaviour on Java byte arrays (a pointer is a block's base plus an offset).
 * Registered in robolectric.properties (the package is instrumented there).
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    /**
     * Base address to block; sorted so that floorEntry(pointer) finds the block a pointer lies in,
     * and entries leave only through nativeFree.
     */
    private static final TreeMap<Long, byte[]> BLOCKS = new TreeMap<>();
    /**
     * Next base address to hand out; it only grows, so freed addresses are never reused.
     */
    private static long next = 0x1000;

    /**
     * Robolectric runs this in place of the class's own static initializer, so loading
     * NativeMemoryChunk loads no native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // no SoLoaderShim.loadLibrary("memchunk")
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        // Each block is followed by an unused gap of 0x1000 before the next base: allocating 100
        // bytes first returns 0x1000 and moves next to 0x1000 + 100 + 0x1000.
        long pointer = next;
        next += size + 0x1000;
        BLOCKS.put(pointer, new byte[size]);
        return pointer;
    }

    @Implementation
    protected static synchronized void nativeFree(long pointer) {
        // An address that was never handed out, or was already freed, leaves the map unchanged.
        BLOCKS.remove(pointer);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long pointer, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(pointer);
        // Pointer base + 5 copies from index 5 of that block; a count running past the block's end
        // makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(block.getValue(), (int) (pointer - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long pointer, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(pointer);
        System.arraycopy(array, offset, block.getValue(), (int) (pointer - block.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        // Destination and source are looked up separately, so a copy can go between two chunks;
        // within one array, arraycopy copies as if through a temporary buffer, so overlapping
        // ranges come out right.
        Map.Entry<Long, byte[]> to = BLOCKS.floorEntry(destination);
        Map.Entry<Long, byte[]> from = BLOCKS.floorEntry(source);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (destination - to.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long pointer) {
        Map.Entry<Long, byte[]> block = BLOCKS.floorEntry(pointer);
        // Same lookup as the copies: the byte at offset pointer minus base of the block containing
        // the pointer.
        return block.getValue()[(int) (pointer - block.getKey())];
    }
}
