// Stand-in for the game: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * Random source.
 */
public interface RandomSource {

    /** A new source with a random seed. */
    static RandomSource m_216327_() {
        Random random = new Random();
        // Only seeding works; this stub gives no numbers.
        return new RandomSource() {
            @Override
            public void m_188584_(long seed) {
                random.setSeed(seed);
            }
        };
    }

    void m_188584_(long seed);
}
