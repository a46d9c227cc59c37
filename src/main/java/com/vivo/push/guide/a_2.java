package com.vivo.push.guide;

/**
 * Payload of a guide-dialog request to the push service.
 */
final class a_2 {
    final g data;

    a_2(g data) {
        this.data = data;
    }
}
