/*
 * Wraps each agent-facing server call in a static method that a screen calls with a Context and,
 * usually, a Callback. Many methods follow one path. When demoMode is set, they hand a canned
 * DemoTicketHelper result straight to the callback. Otherwise they stop early if the device is
 * offline, build a request body from the user id and the arguments, and send it through the
 * Retrofit interface held by NetworkService, usually with the stored token as the auth header. The
 * outcome is delivered on the Android main thread. NetworkService.init must have run first,
 * because every network path goes through NetworkService.getAgentApi.
 */
package com.dornedor.tatkalnowagents.network;

import android.content.Context;

import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.network.body.AgentActionBody;
import com.dornedor.tatkalnowagents.network.body.BaseBody;
import com.dornedor.tatkalnowagents.network.body.BlockResponseBody;
import com.dornedor.tatkalnowagents.network.body.NotifBody;
import com.dornedor.tatkalnowagents.network.body.PaymentBody;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;
import com.dornedor.tatkalnowagents.network.response.ReasonResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceHistoryResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceResponse;
import com.dornedor.tatkalnowagents.network.response.TickerResponse;
import com.dornedor.tatkalnowagents.utils.DemoTicketHelper;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgentApi {

    /**
     * Static switch shared by every caller. While it is true, the methods that test it return
     * canned DemoTicketHelper results synchronously on the calling thread, with no connectivity
     * check and no request. Methods that do not test it still go to the server in demo mode.
     */
    public static boolean demoMode = false;

    /**
     * Fetches the agent's current service requests. Only the token in the header identifies the
     * agent: no body or user id is sent. The callback is raw, so the listener receives the
     * ServiceResponse as an untyped success value.
     */
    public static void getServiceRequests(Context context,
                                          final Callback listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.getServiceResponse());
            }
            return;
        }
        // Runs before any token lookup or request, so an offline call sends nothing and reports
        // failure with a null Throwable. A null listener is tolerated on every path: the result is
        // simply dropped.
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        // observeOn(mainThread) delivers onNext and onError on the Android main thread, so
        // listeners may update views directly.
        NetworkService.getAgentApi()
                .getServiceRequests(getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ServiceResponse>() {
                    // Left empty because the call yields one response, which is handled in onNext.
                    // Completion carries nothing further.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(ServiceResponse response) {
                        if (listener != null) {
                            // The body reports the server's own outcome. For example, an HTTP 200
                            // whose body has success false still ends in failure(message, null),
                            // not in success.
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Loads one page of past requests. The page number goes in the query string and the user id in
     * a POSTed body, on the same path that getServiceRequests reads with GET. The listener is
     * typed to ServiceHistoryResponse.
     */
    public static void getServiceRequestsHistory(Context context, int page,
                                                 final Callback<ServiceHistoryResponse> listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.getHistory());
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .getServiceRequestsHistory(getToken(), page, new BaseBody(HelperClass.getUserId(context)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ServiceHistoryResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }

                    }

                    @Override
                    public void onNext(ServiceHistoryResponse response) {
                        if (listener != null) {
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Accepts an offered ticket. Accept and reject share the acceptReject endpoint; the
     * AgentActionBody factory used decides which action the server sees.
     */
    public static void accept(Context context, String ticketId, final Callback listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.acceptTicket());
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .acceptReject(getToken(), AgentActionBody.acceptTicket(HelperClass.getUserId(context), ticketId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Rejects the ticket with a reason. reasonId goes unchanged into the body built by
     * AgentActionBody.rejectTicket, which is posted to the same endpoint as accept.
     */
    public static void reject(Context context, String ticketId, Integer reasonId, final Callback listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.rejectTicket());
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .acceptReject(getToken(), AgentActionBody.rejectTicket(HelperClass.getUserId(context), ticketId, reasonId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Assigns the ticket to the current agent through its own endpoint. In demo mode it returns
     * the same canned result as accept, so demo flows see no difference between the two.
     */
    public static void selfAssign(Context context, String ticketId, final Callback listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.acceptTicket());
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .selfAssign(getToken(), AgentActionBody.selfAssign(HelperClass.getUserId(context), ticketId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * fare, agentFee and firstInstallment are passed through unchanged. No check here ties
     * firstInstallment to agentFee.
     */
    public static void updateAmount(Context context, String ticketId, int fare, int agentFee, int firstInstallment,
                                    final Callback listener) {
        // In demo mode the three amounts go to DemoTicketHelper.updateAmount instead of the
        // server, and its result is passed on as a success.
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.updateAmount(fare, agentFee, firstInstallment));
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        // generatePaymentInstallment packs the user id, ticket id and the three int amounts into
        // one body. The reply is read only for its success flag and message.
        NetworkService.getAgentApi()
                .updateAmount(getToken(), AgentActionBody
                        .generatePaymentInstallment(HelperClass.getUserId(context), ticketId, fare, agentFee, firstInstallment))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            if (response.getSuccess())
                                listener.success(response);
                            else
                                listener.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Cancels the installment payment request payRequestId on the given ticket. There is no
     * demoMode branch, so even in demo mode this checks connectivity and posts to the server.
     */
    public static void cancelPayment(Context context, String ticketId, String payRequestId, final Callback callback) {
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (callback != null) {
                callback.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .cancelPayment(getToken(),AgentActionBody.
                        cancelPayment(HelperClass.getUserId(context), ticketId, payRequestId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (callback != null) {
                            if (response.getSuccess())
                                callback.success(response);
                            else
                                callback.failure(response.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Marks a booking as done with its PNR. This method and the three below differ only in the
     * AgentActionBody factory they use. All four post through postBookingAction to one endpoint,
     * and the action inside the body decides the outcome.
     */
    public static void success(Context context, String ticketId, String pnr, final Callback callback) {
        if (demoMode) {
            if (callback != null) {
                callback.success(DemoTicketHelper.success());
            }
            return;
        }
        postBookingAction(context, AgentActionBody.success(HelperClass.getUserId(context), ticketId, pnr), callback);
    }

    /**
     * Demo mode calls success, not failure: the callback gets DemoTicketHelper.failed() as a
     * successful result, because the report itself went through.
     */
    public static void failed(Context context, String ticketId, final Callback callback) {
        if (demoMode) {
            if (callback != null) {
                callback.success(DemoTicketHelper.failed());
            }
            return;
        }
        postBookingAction(context, AgentActionBody.failed(HelperClass.getUserId(context), ticketId), callback);
    }

    /**
     * reasonId is passed unchanged into AgentActionBody.cancelled. In demo mode the canned cancel
     * result is reported through success.
     */
    public static void cancelled(Context context, String ticketId, Integer reasonId,
                                 final Callback callback) {
        if (demoMode) {
            if (callback != null) {
                callback.success(DemoTicketHelper.cancel());
            }
            return;
        }
        postBookingAction(context, AgentActionBody.cancelled(HelperClass.getUserId(context), ticketId, reasonId), callback);
    }

    /**
     * There is no demoMode branch. Unlike the three methods above, completion always checks
     * connectivity and goes to the server.
     */
    public static void complete(Context context, String ticketId, final Callback listener) {
        postBookingAction(context, AgentActionBody.completed(HelperClass.getUserId(context), ticketId), listener);
    }

    /**
     * Shared sender for the post-acceptance actions. It owns the offline check and the response
     * handling for success, failed, cancelled and complete, so a change here affects all four.
     * Callers build the body before this runs, so the user id is read even when the device is
     * offline.
     */
    private static void postBookingAction(Context context, AgentActionBody body,
                                          final Callback listener) {
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .acceptedTicketAction(getToken(), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse sbResponse) {
                        if (listener != null) {
                            if (sbResponse.getSuccess())
                                listener.success(sbResponse);
                            else
                                listener.failure(sbResponse.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * The constructor order is userId, type, requestId, optionId, response. This differs from
     * this method's parameter order, so take care when reordering.
     */
    public static void blockResponse(Context context, String type, int optionId, String response, String requestId,
                                     final Callback listener) {
        // There is no demoMode branch, so in demo mode this still needs a connection and calls the
        // server.
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .blockResponse(getToken(), new BlockResponseBody(
                        HelperClass.getUserId(context), type, requestId, optionId, response
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse sbResponse) {
                        if (listener != null) {
                            if (sbResponse.getSuccess())
                                listener.success(sbResponse);
                            else
                                listener.failure(sbResponse.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Fetches the dynamic data list of type agent_cancel. No token is sent, and there is no demo
     * branch. Unlike the action methods, the success flag is not inspected: any parsed
     * ReasonResponse goes to success, so checking its contents is up to the listener.
     */
    public static void getReason(Context context, final Callback<ReasonResponse> listener) {
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .getReason("agent_cancel")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<ReasonResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(ReasonResponse response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                });
    }

    /**
     * Asks the server to verify payment id by posting a PaymentBody with the action verify. Every
     * parsed response goes to success whatever its flag, so a server refusal reaches the listener
     * as a success call that carries a false flag.
     */
    public static void confirmPayment(Context context, String id, final Callback<BaseResponse> listener) {
        if (demoMode) {
            if (listener != null) {
                listener.success(DemoTicketHelper.confirmPayment());
            }
            return;
        }
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .payAction(getToken(), new PaymentBody(id, "verify"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                });
    }

    /**
     * Sends the same request as confirmPayment but with the action refund, and there is no demo
     * branch. It also hands every parsed response to success without checking its flag.
     */
    public static void confirmRefund(Context context, String id, final Callback<BaseResponse> listener) {
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .payAction(getToken(),new PaymentBody(id, "refund"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                });
    }

    /**
     * Fire and forget: when offline it returns silently, and a failed request is ignored.
     */
    public static void confirmNotification(Context context, String data) {
        if (HelperClass.isNetworkNotAvailable(context))
            return;
        // The user id and the raw data string go into a NotifBody, and the reply is a bodiless
        // Response<Void>. Both consumers are empty, and supplying the error consumer keeps RxJava
        // 1 from raising its not-implemented error when the request fails.
        NetworkService.getAgentApi()
                .logNotification(getToken(), new NotifBody(HelperClass.getUserId(context), data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(response -> { }, error -> { });
    }

    /**
     * Tells the server that a photo-id upload happened, fire and forget like confirmNotification.
     * The token is read twice: once for the auth header and once into the body as idToken.
     */
    public static void confirmPhotoIdUpload(Context context) {
        if (HelperClass.isNetworkNotAvailable(context))
            return;
        NetworkService.getAgentApi()
                .photoUploaded(getToken(), PhotoUploadBody.photoId(HelperClass.getUserId(context), getToken()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(response -> { }, error -> { });
    }

    /**
     * Same as confirmPhotoIdUpload, except that the body's type marks an agent-with-id photo.
     */
    public static void confirmAgentIdUpload(Context context) {
        if (HelperClass.isNetworkNotAvailable(context))
            return;
        NetworkService.getAgentApi()
                .photoUploaded(getToken(), PhotoUploadBody.agentPhotoId(HelperClass.getUserId(context), getToken()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(response -> { }, error -> { });
    }

    /**
     * Reads the stored token from SecurePreferences on every call, so a token saved later is used
     * by the next request without any reset. When no token is stored, the given default is sent.
     */
    private static String getToken() {
        return SecurePreferences.getInstance().getString("google_token_id", "");
    }

    /**
     * Fetches ticker data with no token and no demo branch. As with getReason, every parsed
     * response goes to success unchecked.
     */
    public static void getTicker(Context context, final Callback<TickerResponse> listener) {
        if (HelperClass.isNetworkNotAvailable(context)) {
            if (listener != null) {
                listener.failure("Not connected to internet!!", null);
            }
            return;
        }
        NetworkService.getAgentApi()
                .getTicker()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<TickerResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(TickerResponse response) {
                        if (listener != null) {
                            listener.success(response);
                        }
                    }
                });
    }
}
