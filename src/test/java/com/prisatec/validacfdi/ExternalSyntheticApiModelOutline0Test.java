package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;

import kotlin.io.path.ExternalSyntheticApiModelOutline0;

import org.junit.Test;

/** Plain JUnit: Robolectric's sandbox never loads kotlin.* classes, so only the JDK-typed wrappers run here. */
public class ExternalSyntheticApiModelOutline0Test {

    @Test
    public void wrappersCallThrough() {
        assertEquals("/tmp/x", ExternalSyntheticApiModelOutline0.fileSystemException("/tmp/x").getFile());
        ExternalSyntheticApiModelOutline0.noOp();
        ExternalSyntheticApiModelOutline0.noOp2();
    }
}
