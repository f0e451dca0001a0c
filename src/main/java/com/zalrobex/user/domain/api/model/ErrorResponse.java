package com.zalrobex.user.domain.api.model;

import com.zalrobex.user.IBuilder;
import com.zalrobex.user.domain.api.DataApiError;
import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @Expose
    @SerializedName("error")
    public String message;

    @Expose
    @SerializedName("success")
    public boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public String getException() {
        return exception;
    }

    @Expose
    @SerializedName("exception")
    public String exception;

    /**
     * 600 is outside the 100-599 HTTP status range, so it cannot clash with a real server status.
     */
    public static final int ABORTED = 600;

    private ErrorResponse(Builder builder) {
        successful = builder.successful;
        message = builder.message;
        exception = builder.exception;
    }

    /*
    Builder Class
     */
    public static class Builder implements IBuilder<ErrorResponse> {
        private boolean successful;
        private String message;
        private String exception;
        private int code;

        /**
         * Re build the model from base values.
         *
         * @param successful the access was successful?
         * @param message    the error message, if necesary
         * @return an IBuilder for ErrorResponse
         */
        public IBuilder<ErrorResponse> fromRawValues(boolean successful, String message) {
            this.successful = successful;
            this.message = message;
            return this;
        }

        /**
         * Rebuild the model from a raw error body.
         *
         * @param errorBody The error body (Raw)
         * @param code      int error code
         * @return an IBuilder for ErrorResponse
         */
        public IBuilder<ErrorResponse> fromString(String errorBody, int code) {
            try {
                //A body that cannot be deserialized is treated as an unsuccessful response without a specific message.
                ErrorResponse errorResponse = ConverterFactory.Companion.getSerializer().deserialize(errorBody, ErrorResponse.class);
                message = errorResponse.message;
                successful = errorResponse.successful;
                exception = errorResponse.exception;
            } catch (Exception e) {
                // The message keeps any earlier value, normally null, which build() turns into
                // "Undefined".
                successful = false;
            }
            // The code is stored even when parsing fails, so an aborted call still gets its own
            // message.
            this.code = code;
            return this;
        }

        @Override
        public ErrorResponse build() {
            // Defaults apply in this order: missing message, then the abort override, which
            // replaces any message, then an empty exception text.
            if (message == null) message = "Undefined";
            if (code == ABORTED) {
                //Overriding the message if the call was aborted.
                message = DataApiError.ABORTED.getError();
            }
            if (exception == null) {
                exception = "";
            }
            return new ErrorResponse(this);
        }
    }
}
