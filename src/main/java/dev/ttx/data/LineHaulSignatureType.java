/*
 * Maps a line-haul job's current status to a signature type code: "1" while it waits for pickup
 * check or signature, "2" while it waits for receive check or signature.
 */
package dev.ttx.data;

import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.util.BeanUtils;

public enum LineHaulSignatureType {

    PICKUP("1"),
    RECEIVE("2");

    private String type;

    LineHaulSignatureType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null when lineHaul is empty or its status is any other state, such as FINISHED.
     */
    public static String getTypeCodeFromLineHaul(PacJobLineHaul lineHaul) {
        if (BeanUtils.isNotEmpty(lineHaul)) {
            LineHaulStatusCode lineHaulStatusCode = DataUtils.getLineHalStatusCode(lineHaul);
            switch (lineHaulStatusCode) {
                case WAIT_PICKUP_CHECK:
                case WAIT_PICKUP_SIGNATURE:
                    return LineHaulSignatureType.PICKUP.getType();
                case WAIT_RECEIVE_CHECK:
                case WAIT_RECEIVE_SIGNATURE:
                    return LineHaulSignatureType.RECEIVE.getType();
            }
        }

        return null;
    }
}
