package net.fennenor.foolcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PresetStringTest {

    @Test
    public void saveStringParsesBackAndAWrongFieldCountLeavesDefaults() {
        class_preset p = new class_preset("Day", "2026-12-17", "ISO 800", 0.25f, "ISO:800");
        class_preset back = new class_preset(p.getSaveString());
        assertEquals("Day", back.presetName);
        assertEquals(0.25f, back.hue, 0f);
        assertEquals("ISO:800", back.paramString);

        class_preset broken = new class_preset("Day•2026•x•0.5");
        assertNull(broken.presetName);
        assertEquals(0f, broken.hue, 0f);
    }
}
