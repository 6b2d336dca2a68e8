// Stand-in for RxPaparazzo's Response (not served by any registry): the screen that asked, the result code and the
// data (null unless the result is RESULT_OK).
package com.miguelbcr.ui.rx_paparazzo2.entities;

public class Response<T, D> {
    private final T targetUI;
    private final D data;
    private final int resultCode;

    public Response(T targetUI, D data, int resultCode) {
        this.targetUI = targetUI;
        this.data = data;
        this.resultCode = resultCode;
    }

    public T targetUI() {
        return targetUI;
    }

    public D data() {
        return data;
    }

    public int resultCode() {
        return resultCode;
    }
}
