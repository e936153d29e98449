/*
 * Fetches the server data behind the feed and related screens and writes it into the local SQLite
 * database and SharedPreferences, in two phases: a critical phase (batch counts and, when needed,
 * feed tags) and a background phase of nine further fetches started together. Every fetch builds a
 * request from the session ids in SP and shared preferences, then goes through
 * executeCachedApiCall, which returns a fresh in-memory result, joins an in-flight request for the
 * same key, or runs the Retrofit call through executeWithRetry. Each fetch passes a handler lambda
 * that stores the response body before the result is cached, and several requests send back a hash
 * string saved from an earlier response. The single process-wide instance shares its cache, its
 * pending-request map and its two thread pools across all callers until shutdown stops the pools.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionInnerResponse;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.network.PerformanceMonitor;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;
import com.peltavio.utils.TokenManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiOptimizationManager {
    private static final String TAG = "ApiOptimizationManager";
    /**
     * Attempts are counted from 0, and a retry is scheduled while attemptCount is below 3, so one
     * call is enqueued at most four times: the first try plus three retries.
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * Base delay multiplied by attemptCount + 1 in executeWithRetry, giving waits of 1000, 2000
     * and 3000 ms before the first, second and third retries, at most 6000 ms in all.
     */
    private static final long RETRY_DELAY_MS = 1000;
    /**
     * CacheEntry.isExpired compares with a strict greater-than, so an entry exactly 300000 ms old
     * still counts as fresh.
     */
    private static final long CACHE_TTL = 5 * 60 * 1000; // 5 minutes

    /**
     * Created lazily inside the synchronized getInstance; the Context passed on that first call is
     * the one the instance keeps.
     */
    private static ApiOptimizationManager instance;
    private final ExecutorService executorService;
    private final ScheduledExecutorService scheduledExecutorService;
    private final Handler mainHandler;
    /**
     * Holds whatever each response handler returned, keyed by strings built from the SP ids.
     * Expired entries stay here until a new successful call overwrites them or clearCache or
     * clearExpiredCache removes them.
     */
    private final ConcurrentHashMap<String, CacheEntry> responseCache = new ConcurrentHashMap<>();
    /**
     * Maps a cache key to the future of a request still in flight, so concurrent callers asking
     * for the same key share one network call. The completion callback removes the key before the
     * caller's future completes.
     */
    private final ConcurrentHashMap<String, CompletableFuture<?>> pendingRequests = new ConcurrentHashMap<>();
    
    private final DatabaseHandler databaseHandler;
    private final SharedPreferences sharedPreferences;
    private final Context context;
    private SharedPreferences.Editor editor;

    /**
     * The fixed pool of four threads starts requests and runs the feed-tag persistence step; the
     * scheduled pool of two threads runs only the delayed retries.
     */
    private ApiOptimizationManager(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to a
        // short-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.databaseHandler = DatabaseHandler.getInstance(context);
        // Read once, when the instance is created, so it keeps whatever AppUtils.sharedpreferences
        // referred to at that moment.
        this.sharedPreferences = AppUtils.sharedpreferences;
        this.executorService = Executors.newFixedThreadPool(4);
        this.scheduledExecutorService = Executors.newScheduledThreadPool(2);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so two threads calling at once on first use still create one instance; calls
     * after that ignore their context argument.
     */
    public static synchronized ApiOptimizationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiOptimizationManager(context);
        }
        return instance;
    }

    /**
     * Initialize all data: critical data first, then background data
     */
    public CompletableFuture<Void> initializeAllData() {
        // Phase two is built inside thenCompose, so its nine fetches start only after every
        // critical future has completed normally, and their cache keys read the SP values at that
        // moment. If any critical fetch fails, thenCompose and thenRun are skipped, exceptionally
        // logs the error and rethrows it wrapped, so the returned future completes exceptionally
        // and no background fetch starts.
        Log.d(TAG, "Starting priority-based data initialization");
        
        // PHASE 1: Critical data needed for feed list display
        List<CompletableFuture<?>> criticalTasks = new ArrayList<>();
        criticalTasks.add(fetchBatchCountAsync());
        // Feed tags: skip if already cached for the active school
        if (!databaseHandler.hasDiaryTagsForSchool(SP.SCHOOL_ID()) && isSessionAlignedWithJwtForFeedTags()) {
            criticalTasks.add(fetchFeedTagsAsync());
        }
        
        // The list never ends up empty because the batch-count future is always added; allOf
        // completes only after every listed future finishes.
        CompletableFuture<Void> criticalDataFuture = CompletableFuture.allOf(
            criticalTasks.toArray(new CompletableFuture[0])
        ).thenRun(() -> {
            Log.d(TAG, "Critical data loaded - feed list can now be displayed");
        });
        
        // Execute background tasks after critical data is loaded
        return criticalDataFuture.thenCompose(v -> {
            // PHASE 2: Background data (can load while user sees feed list)
            List<CompletableFuture<?>> backgroundTasks = new ArrayList<>();
            backgroundTasks.add(fetchClassSectionAsync());
            backgroundTasks.add(fetchAllSubjectsAsync());
            backgroundTasks.add(fetchAllClassSectionSubjectAsync());
            backgroundTasks.add(fetchAllUserClassSectionAsync());
            backgroundTasks.add(fetchSearchUsersAsync());
            backgroundTasks.add(fetchStudentParentIdsAsync());
            backgroundTasks.add(fetchAllUserClassSectionSubjectAsync());
            backgroundTasks.add(fetchAllClassSectionDataAsync());
            backgroundTasks.add(fetchGroupMembersDataAsync());
            // The background fetches run at the same time on the shared pool; allOf waits for all
            // of them, then completes exceptionally if even one failed, while the data written by
            // the others stays stored.
            return CompletableFuture.allOf(backgroundTasks.toArray(new CompletableFuture[0]));
        }).thenRun(() -> {
            Log.d(TAG, "All background data initialization completed successfully");
        }).exceptionally(throwable -> {
            Log.e(TAG, "Error during priority-based data initialization", throwable);
            throw new RuntimeException(throwable);
        });
    }

    /**
     * Initialize only critical data needed for feed display
     */
    public CompletableFuture<Void> initializeCriticalDataOnly() {
        // Starts the same critical set as the first phase of initializeAllData, without chaining
        // any background work afterwards.
        Log.d(TAG, "Starting critical data initialization only");
        
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        List<CompletableFuture<?>> criticalTasks = new ArrayList<>();
        criticalTasks.add(fetchBatchCountAsync());
        if (!databaseHandler.hasDiaryTagsForSchool(SP.SCHOOL_ID()) && isSessionAlignedWithJwtForFeedTags()) {
            criticalTasks.add(fetchFeedTagsAsync());
        }

        // The returned future completes once batch counts, and feed tags when they were requested,
        // have finished; a failure of either is logged and rethrown.
        return CompletableFuture.allOf(
            criticalTasks.toArray(new CompletableFuture[0])
        ).thenRun(() -> {
            Log.d(TAG, "Critical data loaded successfully");
        }).exceptionally(throwable -> {
            Log.e(TAG, "Error during critical data initialization", throwable);
            throw new RuntimeException(throwable);
        });
    }

    /**
     * Initialize background data (runs after critical data)
     */
    public CompletableFuture<Void> initializeBackgroundData() {
        // Does not wait for the critical phase; callers wanting the two-phase order must start
        // this after initializeCriticalDataOnly completes.
        Log.d(TAG, "Starting background data initialization");
        
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        List<CompletableFuture<?>> backgroundTasks = new ArrayList<>();
        // Each fetch method builds its request at once, so a non-numeric SP id makes
        // Integer.parseInt throw here, out of this method itself, before any future is returned;
        // in initializeAllData the same throw happens inside thenCompose and becomes an
        // exceptional completion instead.
        backgroundTasks.add(fetchClassSectionAsync());
        backgroundTasks.add(fetchAllSubjectsAsync());
        backgroundTasks.add(fetchAllClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllUserClassSectionAsync());
        backgroundTasks.add(fetchSearchUsersAsync());
        backgroundTasks.add(fetchStudentParentIdsAsync());
        backgroundTasks.add(fetchAllUserClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllClassSectionDataAsync());
        backgroundTasks.add(fetchGroupMembersDataAsync());

        return CompletableFuture.allOf(
            backgroundTasks.toArray(new CompletableFuture[0])
        ).thenRun(() -> {
            Log.d(TAG, "Background data initialization completed successfully");
        }).exceptionally(throwable -> {
            Log.e(TAG, "Error during background data initialization", throwable);
            throw new RuntimeException(throwable);
        });
    }

    /**
     * Generic method to execute any API call with caching and retry mechanism
     */
    private <T> CompletableFuture<T> executeCachedApiCall(
            String cacheKey, 
            Call<T> apiCall, 
            ApiResponseHandler<T> responseHandler) {
        
        // The timing started here is ended at once on a cache hit, or in the completion callback
        // when a new request finishes.
        long startTime = PerformanceMonitor.getInstance().startApiCall(cacheKey);
        
        // Check cache first
        CacheEntry cachedEntry = responseCache.get(cacheKey);
        // Example: an entry cached at t = 0 is returned for a call at t = 240000 ms; a call at t =
        // 300001 ms misses and starts a new request, whose successful result replaces the entry.
        // On a hit the Call built by the caller is never enqueued.
        if (cachedEntry != null && !cachedEntry.isExpired()) {
            Log.d(TAG, "Cache hit for: " + cacheKey);
            PerformanceMonitor.getInstance().endApiCall(cacheKey, startTime);
            // The unchecked cast holds because each key prefix is used by one fetch method with
            // one response type.
            return CompletableFuture.completedFuture((T) cachedEntry.data);
        }
        
        // Check if request is already pending
        CompletableFuture<?> existingFuture = pendingRequests.get(cacheKey);
        // A second caller for the same key receives the same future object; the Call and handler
        // it passed in are not used.
        if (existingFuture != null) {
            Log.d(TAG, "Request already pending for: " + cacheKey);
            return (CompletableFuture<T>) existingFuture;
        }
        
        // Create new request
        CompletableFuture<T> future = new CompletableFuture<>();
        // Registered before the task is submitted, so a caller arriving while the request is still
        // queued on the pool already finds it pending.
        pendingRequests.put(cacheKey, future);
        
        // The pool thread only enqueues the Retrofit call; the response handler runs later inside
        // the Retrofit callback, not on this pool thread.
        executorService.execute(() -> {
            executeWithRetry(apiCall, responseHandler, 0)
                .whenComplete((result, throwable) -> {
                    // Removed before the future completes, so a caller that reacts to completion
                    // by fetching again finds the cached result, or after a failure starts a fresh
                    // request instead of getting the finished future.
                    pendingRequests.remove(cacheKey);
                    PerformanceMonitor.getInstance().endApiCall(cacheKey, startTime);
                    
                    // Failures are not cached, so the next call for this key goes to the network
                    // again.
                    if (throwable != null) {
                        future.completeExceptionally(throwable);
                    } else {
                        // Cache the result
                        responseCache.put(cacheKey, new CacheEntry(result));
                        future.complete(result);
                    }
                });
        });
        
        return future;
    }

    /**
     * Execute API call with retry mechanism
     */
    private <T> CompletableFuture<T> executeWithRetry(
            Call<T> apiCall, 
            ApiResponseHandler<T> responseHandler, 
            int attemptCount) {
        
        // Builds a new future for each attempt; when a retry is scheduled, the retry's outcome is
        // copied into this future, so the future returned for attempt 0 completes only when the
        // whole chain ends.
        CompletableFuture<T> future = new CompletableFuture<>();
        
        apiCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    // Only an HTTP 2xx reply with a non-null body reaches the handler. Other
                    // status codes, and exceptions thrown by the handler (for example a database
                    // write or a NumberFormatException), complete the future exceptionally through
                    // the catch below without any retry.
                    if (response.isSuccessful() && response.body() != null) {
                        T result = responseHandler.handleResponse(response.body());
                        future.complete(result);
                    } else {
                        // Thrown only to reach the catch block, so a non-2xx reply ends the same
                        // way a failing handler does.
                        throw new RuntimeException("API call failed with code: " + response.code());
                    }
                } catch (Exception e) {
                    future.completeExceptionally(e);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Only onFailure, which Retrofit calls for network errors or when a response
                // cannot be read, leads to a retry. Trace: attempt 0 fails, attempt 1 runs 1000 ms
                // later, then attempt 2 after 2000 ms and attempt 3 after 3000 ms; if attempt 3
                // also fails, attemptCount is 3 and the future fails with that last error.
                if (attemptCount < MAX_RETRY_ATTEMPTS) {
                    Log.w(TAG, "Retrying API call, attempt: " + (attemptCount + 1));
                    scheduledExecutorService.schedule(() -> {
                        // A Retrofit Call can be executed only once, so each retry enqueues a
                        // clone carrying the same request.
                        executeWithRetry(apiCall.clone(), responseHandler, attemptCount + 1)
                            .whenComplete((result, throwable) -> {
                                if (throwable != null) {
                                    future.completeExceptionally(throwable);
                                } else {
                                    future.complete(result);
                                }
                            });
                    }, RETRY_DELAY_MS * (attemptCount + 1), TimeUnit.MILLISECONDS);
                } else {
                    // Only the final attempt's throwable is reported; errors from earlier attempts
                    // are dropped.
                    future.completeExceptionally(t);
                }
            }
        });
        
        return future;
    }

    // =============================================================================
    // INDIVIDUAL API CALL METHODS
    // =============================================================================

    CompletableFuture<BatchCountResponse> fetchBatchCountAsync() {
        // The key holds the user, school and academic year, matching what the request sends.
        String cacheKey = "batch_count_" + SP.USER_ID() + "_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // The request body reads the raw preference strings, each defaulting to "" when absent.
        BatchCountRequest request = new BatchCountRequest(
            sharedPreferences.getString("userId", ""),
            sharedPreferences.getString("schoolId", ""),
            sharedPreferences.getString("academicYearId", "")
        );
        
        // Uses PeltavioRestClient, while the other fetches here use BackgroundRestClient. The
        // handler only posts a log line to the main thread and returns the body unchanged, so the
        // raw body is what gets cached.
        return executeCachedApiCall(
            cacheKey,
            PeltavioRestClient.getInstance().getApiService().fetchBatchCounts(request),
            response -> {
                // Log on main thread
                mainHandler.post(() -> {
                    Log.d(TAG, "Batch count updated");
                });
                return response;
            }
        );
    }

    CompletableFuture<ClassSectionResponse> fetchClassSectionAsync() {
        String cacheKey = "class_section_" + SP.USER_ID() + "_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // The last argument is the hash string saved from the previous successful response, or ""
        // when none is stored.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
            Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
            Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
            Integer.parseInt(String.valueOf(SP.USER_ID())),
            Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
            sharedPreferences.getString("GetUserClassSection_" + SP.USER_ID(), "")
        );
        
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchClassSection(request),
            response -> {
                // Process and save to database in background
                if (response.isOk() && response.getClassSectionDetails() != null && response.getClassSectionDetails().size() > 0) {
                    databaseHandler.addClasses(response.getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));
                    databaseHandler.addSections(response.getClassSectionDetails(), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                    databaseHandler.addClassSections(response.getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));
                    // Saved after the three database writes, so if one of them throws, the stored
                    // hash stays as it was and the future fails.
                    sharedPreferences.edit().putString("GetUserClassSection_" + SP.USER_ID(), response.getHashString()).apply();
                }
                return response;
            }
        );
    }

    CompletableFuture<PeriodResponse> fetchPeriodListAsync() {
        // Keyed by school and academic year only, so every user of the same school and year shares
        // this entry within the TTL.
        String cacheKey = "periods_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // The third field is sent as "", so the request never carries the saved fetchPeriods hash.
        PeriodRequest request = new PeriodRequest(
            String.valueOf(SP.SCHOOL_ID()),
            String.valueOf(SP.ACADEMIC_YEAR_ID()),
            ""
        );
        
        return executeCachedApiCall(
                cacheKey,
                BackgroundRestClient.getInstance().getApiService().fetchPeriodList(request),
                response -> {
                    if (response.isOk() && response.getResponseObject() != null) {
                        databaseHandler.addPeriods(response.getResponseObject(), String.valueOf(SP.SCHOOL_ID()));
                        sharedPreferences.edit().putString("fetchPeriods", response.getHashString()).apply();
                    }
                    return response;
                }
        );
    }

    /**
     * Not part of either initialize flow; it turns the future into callbacks delivered on the main
     * thread. With a null callback the fetch still runs and its result is still cached, but
     * nothing is reported.
     */
    public void fetchPeriods(PeriodsCallback callback) {
        fetchPeriodListAsync()
            .whenComplete((response, throwable) -> mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (throwable != null) {
                    callback.onError("Unable to fetch periods", throwable);
                    return;
                }
                // A reply that is ok but holds an empty list is reported through onError as "No
                // periods found", with a null throwable.
                if (response == null || !response.isOk() || response.getResponseObject() == null || response.getResponseObject().isEmpty()) {
                    callback.onError("No periods found", null);
                    return;
                }
                // Copies id, name and attendance status of each reply row into a Period model,
                // keeping the server order.
                List<Period> periods = new ArrayList<>();
                for (ResponseObject periodResponse : response.getResponseObject()) {
                    Period period = new Period(periodResponse.getId(), periodResponse.getName());
                    period.setAttendanceStatus(periodResponse.getAttendanceStatus());
                    periods.add(period);
                }
                callback.onSuccess(periods);
            }));
    }

    /**
     * For each fetchPeriods call with a non-null callback, exactly one of these two methods runs
     * once, on the main thread.
     */
    public interface PeriodsCallback {
        void onSuccess(List<Period> periods);
        void onError(String message, Throwable throwable);
    }

    /**
     * Load feed tags into SQLite when missing.
     * No-op when the local DB already has rows for the current school or the session user does not match the token user.
     */
    public CompletableFuture<DiaryTagDataResponse> fetchFeedTagsWhenDbEmptyAsync() {
        // Both skip paths return an already completed future holding null, so callers must allow a
        // null response.
        if (!isSessionAlignedWithJwtForFeedTags()) {
            return CompletableFuture.completedFuture(null);
        }
        if (databaseHandler.hasDiaryTagsForSchool(SP.SCHOOL_ID())) {
            return CompletableFuture.completedFuture(null);
        }
        return fetchFeedTagsAsync();
    }

    /**
     * A token without a user id counts as aligned. Otherwise the token's user id must equal the
     * string form of SP.USER_ID(): token "42" with SP user 42 gives true, token "42" with SP user
     * 7 gives false.
     */
    private boolean isSessionAlignedWithJwtForFeedTags() {
        TokenManager tokenManager = TokenManager.getInstance(context);
        String tokenUserId = tokenManager.getUserId();
        if (tokenUserId == null || tokenUserId.isEmpty()) {
            return true;
        }
        return tokenUserId.equals(String.valueOf(SP.USER_ID()));
    }

    private void persistFeedTagsToLocalDb(DiaryTagDataResponse response) {
        // A null body or one whose ok flag is false writes nothing.
        if (response == null || !response.isOk()) {
            return;
        }
        // Checked again at write time because this runs after the network round trip, and the
        // session may have changed since the request was built.
        if (!isSessionAlignedWithJwtForFeedTags()) {
            Log.w(TAG, "Skipping diary tag persist: session userId does not match JWT user");
            return;
        }
        // When the reply has no tag list, an empty list is still passed to addDiaryTag.
        List diaryTags = Collections.emptyList();
        if (response.getFeedTagsResponse() != null && response.getFeedTagsResponse().getFeedTags() != null) {
            diaryTags = response.getFeedTagsResponse().getFeedTags();
        }
        databaseHandler.addDiaryTag(diaryTags, SP.SCHOOL_ID());
    }

    private CompletableFuture<DiaryTagDataResponse> fetchFeedTagsAsync() {
        if (!isSessionAlignedWithJwtForFeedTags()) {
            Log.d(TAG, "Skipping fetchFeedTagsAsync: session userId does not match JWT user");
            return CompletableFuture.completedFuture(null);
        }
        String cacheKey = "feed_tags_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        DiaryTagRequest request = new DiaryTagRequest(String.valueOf(SP.SCHOOL_ID()));

        // The handler returns the body untouched, so the cache holds the raw reply and the
        // database write happens in the next step instead.
        CompletableFuture<DiaryTagDataResponse> cached = executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchFeedTags(request),
            response -> response
        );

        // Runs on executorService after the cached future completes, so the write is moved off the
        // Retrofit callback thread. A cache hit also passes through this step, so the same tags
        // are written again; if the fetch failed, the step is skipped and the failure passes
        // through.
        return cached.thenApplyAsync(response -> {
            persistFeedTagsToLocalDb(response);
            return response;
        }, executorService);
    }

    private CompletableFuture<AllSubjectResponse> fetchAllSubjectsAsync() {
        String cacheKey = "subjects_" + SP.USER_ID() + "_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        FetchSubjectListRequest request = new FetchSubjectListRequest(
            Integer.parseInt(String.valueOf(SP.SCHOOL_ID())), 
            Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
            sharedPreferences.getString("fetchSubjectList_" + SP.USER_ID(), "")
        );
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchSubjectList(request),
            response -> {
                // Subjects are written only when the reply is ok and the list holds at least one
                // entry.
                if (response.getOk() && response.getAllSubjectList() != null) {
                    List<AllSubject> allSubjects = response.getAllSubjectList();
                    if (allSubjects != null && !allSubjects.isEmpty()) {
                        databaseHandler.addSubject(allSubjects,
                                AppUtils.sharedpreferences.getString("academicYearId", ""),
                                AppUtils.sharedpreferences.getString("userId", ""));
                    }
                }
                return response;
            }
        );
    }

    private CompletableFuture<AllClassSectionSubjectResponse> fetchAllClassSectionSubjectAsync() {
        String cacheKey = "class_section_subject_" + SP.USER_ID() + "_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // Reuses the PeriodRequest shape; here its third field carries the saved mapping hash.
        PeriodRequest request = new PeriodRequest(
                String.valueOf(SP.SCHOOL_ID()),
                String.valueOf(SP.ACADEMIC_YEAR_ID()),
                sharedPreferences.getString("fetchClassSectionSubjectMapping_" + SP.USER_ID(), "")
        );
        return executeCachedApiCall(
                cacheKey,
                BackgroundRestClient.getInstance().getApiService().fetchClassSectionSubjectMapping(request),
                response -> {
                    // Rows are written only for an ok reply with a non-empty list; the academic
                    // year and user id come from the raw preference strings.
                    if (response.getOk() && response.getAllClassSectionSubjectList() != null) {
                        List<AllClassSectionSubject> allClassSectionSubjects = response.getAllClassSectionSubjectList();
                        if (allClassSectionSubjects != null && allClassSectionSubjects.size() != 0) {
                            if (allClassSectionSubjects != null && allClassSectionSubjects.size() != 0) {
                                databaseHandler.addClassSectionSubject(allClassSectionSubjects,
                                        AppUtils.sharedpreferences.getString("academicYearId", ""),
                                        AppUtils.sharedpreferences.getString("userId", ""));
                            }
                        }
                    }
                    return response;
                }
        );
    }

    private CompletableFuture<AllUserClassSectionResponse> fetchAllUserClassSectionAsync() {
        String cacheKey = "user_class_section_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        // Same request shape as fetchClassSectionAsync, with the hash read from the
        // fetchUserClassSectionMapping_ key.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
            Integer.parseInt(String.valueOf(SP.SCHOOL_ID())), 
            Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
            Integer.parseInt(String.valueOf(SP.USER_ID())), 
            Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
            sharedPreferences.getString("fetchUserClassSectionMapping_" + SP.USER_ID(), "")
        );
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchUserClassSectionMapping(request),
            response -> {
                if (response.getOk() && response.getAllUserClassSectionList() != null) {
                    List<AllUserClassSection> allUserClassSections = response.getAllUserClassSectionList();
                    if (allUserClassSections != null && !allUserClassSections.isEmpty()) {
                        // The user id string is parsed and turned back into a string, so "007" is
                        // stored as "7"; an empty or non-numeric value throws
                        // NumberFormatException inside the handler, which completes the future
                        // exceptionally and leaves nothing cached.
                        databaseHandler.addUserClassSection(allUserClassSections, String.valueOf(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", ""))));
                    }
                }
                return response;
            }
        );
    }

    private CompletableFuture<SearchUserResponse> fetchSearchUsersAsync() {
        String cacheKey = "search_users_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        // This service call takes separate parameters instead of a request object; the Call is
        // created before the cache is checked, whether or not it is used.
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchUsersListBySearch(
                Integer.parseInt(String.valueOf(SP.USER_ID())), 
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())), 
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())), 
                sharedPreferences.getString("fetchUsersListBySearch_" + SP.USER_ID(), "")
            ),
            response -> {
                if (response.getOk() && response.getSearchUserList() != null) {
                    List<SearchUser> searchUsers = response.getSearchUserList();
                    if (searchUsers != null && searchUsers.size() != 0) {
                        // Users are stored under the raw userId preference string, and only when
                        // the list is non-empty.
                        databaseHandler.addUserListToDatabase(searchUsers, AppUtils.sharedpreferences.getString("userId", ""));
                    }
                }
                return response;
            }
        );
    }

    private CompletableFuture<StudentParentIdsListResponse> fetchStudentParentIdsAsync() {
        String cacheKey = "student_parent_ids_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        // Same request shape as the other mapping fetches, with the hash read from the
        // fetchParentChildMapping_ key.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                Integer.parseInt(String.valueOf(SP.USER_ID())),
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                sharedPreferences.getString("fetchParentChildMapping_" + SP.USER_ID(), "")
        );
        return executeCachedApiCall(
                cacheKey,
                BackgroundRestClient.getInstance().getApiService().fetchStudentParentIds(request),
                response -> {
                    if (response.getOk() && response.getStudentParentIdsList() != null) {
                        List<StudentParentIds> usersParentsIdsList = response.getStudentParentIdsList();
                        if (usersParentsIdsList != null && usersParentsIdsList.size() != 0) {
                            if (usersParentsIdsList != null && usersParentsIdsList.size() != 0) {
                                // Stores the parent and child id pairs under the raw userId
                                // preference string.
                                databaseHandler.addParentChildDetail(usersParentsIdsList,
                                        AppUtils.sharedpreferences.getString("userId", ""));
                            }
                        }
                    }
                    return response;
                }
        );
    }

    private CompletableFuture<AllUserClassSectionSubjectResponse> fetchAllUserClassSectionSubjectAsync() {
        String cacheKey = "user_class_section_subject_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        // The hash for this request is read from the fetchUserClassSectionSubjectMapping_ key.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
            Integer.parseInt(String.valueOf(SP.SCHOOL_ID())), 
            Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
            Integer.parseInt(String.valueOf(SP.USER_ID())), 
            Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
            sharedPreferences.getString("fetchUserClassSectionSubjectMapping_" + SP.USER_ID(), "")
        );
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchUserClassSectionSubjectMapping(request),
            response -> {
                if (response.getOk() && response.getAllUserClassSectionSubjectList() != null) {
                    List<AllUserClassSectionSubject> allUserClassSectionSubjectList = response.getAllUserClassSectionSubjectList();
                    if (allUserClassSectionSubjectList != null && !allUserClassSectionSubjectList.isEmpty()) {
                        // Unlike the other mapping writes, this one receives no user id or
                        // academic year.
                        databaseHandler.addUserClassSectionSubject(allUserClassSectionSubjectList);
                    }
                }
                return response;
            }
        );
    }

    private CompletableFuture<ClassSectionViewResponse> fetchAllClassSectionDataAsync() {
        // Keyed by school only, since the request sends nothing but the school id.
        String cacheKey = "class_section_data_" + SP.SCHOOL_ID();
        ClassSectionRequest request = new ClassSectionRequest(String.valueOf(SP.SCHOOL_ID()));
        return executeCachedApiCall(
            cacheKey,
            BackgroundRestClient.getInstance().getApiService().fetchInstitutionLabels(request),
            response -> {
                // No ok check here: any non-empty list is written.
                List<ClassSectionInnerResponse> classSectionListArray = response.getClassSectionInnerResponseArrayList();
                if (classSectionListArray != null && classSectionListArray.size() != 0) {
                    // Save in SharedPreferences
                    SharedPreferences.Editor editorLabels = AppUtils.classSectionsharedpreferences.edit();
                    for (ClassSectionInnerResponse csInnerResponse : classSectionListArray) {
                        // Four names are recognised and others are ignored; if a name appears
                        // twice, the later value wins because each put overwrites the earlier one
                        // in the same editor.
                        if ("Class_Label".equals(csInnerResponse.getName())) {
                            editorLabels.putString("Class_Label", csInnerResponse.getValue());
                        } else if ("Institution_Label".equals(csInnerResponse.getName())) {
                            editorLabels.putString("Institution_Label", csInnerResponse.getValue());
                        } else if ("Section_Label".equals(csInnerResponse.getName())) {
                            editorLabels.putString("Section_Label", csInnerResponse.getValue());
                        } else if ("Subject_Label".equals(csInnerResponse.getName())) {
                            editorLabels.putString("Subject_Label", csInnerResponse.getValue());
                        }
                    }
                    // One apply writes all the collected labels together.
                    editorLabels.apply();
                }
                return response;
            }
        );
    }

    private CompletableFuture<GroupMemberResponse> fetchGroupMembersDataAsync() {
        String cacheKey = "group_name_" + SP.USER_ID() + "_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // The request is sent only when this preference holds a value; otherwise no network call
        // is made and the method returns a future already completed with null.
        String diaryIdsListStr = AppUtils.sharedpreferences.getString("diaryIdsList", "");
        
        // Check if diaryIdsList is not empty before making API call
        if (!diaryIdsListStr.isEmpty()) {
            // Drops the first and last character, for example "[12, 15]" becomes "12, 15"; a
            // one-character value makes substring throw StringIndexOutOfBoundsException out of
            // this method.
            String diaryIdsListFormatted = diaryIdsListStr.substring(1, diaryIdsListStr.length() - 1);
            FetchGroupMemberRequest request = new FetchGroupMemberRequest(
                diaryIdsListFormatted,
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""),
                AppUtils.sharedpreferences.getString("fetchGroupMembers_" + SP.USER_ID(), "")
            );
            // The cache key does not include the diary ids, so within the TTL a changed
            // diaryIdsList still gets the cached reply.
            return executeCachedApiCall(
                cacheKey,
                BackgroundRestClient.getInstance().getApiService().fetchGroupMembers(request),
                response -> {
                    List<GroupMember> groupMember = response.getGroupMemberList();
                    if (groupMember != null && !groupMember.isEmpty()) {
                        // The new hash is saved only after the members have been written, and only
                        // when the list is non-empty.
                        databaseHandler.addGroupsMember(groupMember, true);
                        // A local editor, separate from the editor field of the same name.
                        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                        editor.putString("fetchGroupMembers_" + SP.USER_ID(), response.getHashString());
                        editor.apply();
                    }
                    return response;
                }
            );
        }
        
        // Return completed future if diaryIdsList is empty
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The handler receives the reply body inside the Retrofit callback; its return value is what
     * gets cached and delivered, and any exception it throws makes the request fail without a
     * retry.
     */
    public interface ApiResponseHandler<T> {
        T handleResponse(T response);
    }

    /**
     * Cache entry with TTL support
     */
    private static class CacheEntry {
        final Object data;
        /**
         * Set when the result is cached, after the round trip ends, so the TTL counts from
         * completion, not from when the request started.
         */
        final long timestamp;

        CacheEntry(Object data) {
            this.data = data;
            this.timestamp = System.currentTimeMillis();
        }

        boolean isExpired() {
            // Example: an entry stored at 1000 ms is expired at 301001 ms but not at 301000 ms.
            return System.currentTimeMillis() - timestamp > CACHE_TTL;
        }
    }

    /**
     * Clear cache for specific key or all keys
     */
    public void clearCache(String key) {
        // Passing null empties the whole cache; in-flight requests are not cancelled and will
        // cache their results when they finish.
        if (key != null) {
            responseCache.remove(key);
        } else {
            responseCache.clear();
        }
    }

    /**
     * Clear expired cache entries
     */
    public void clearExpiredCache() {
        // Only frees memory: executeCachedApiCall already ignores expired entries, so removing
        // them does not change any result.
        responseCache.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    /**
     * Shutdown the manager and clean up resources
     */
    public void shutdown() {
        // getInstance keeps returning this instance afterwards, and a later fetch that needs a new
        // request gets a RejectedExecutionException from executorService.execute.
        executorService.shutdown();
        scheduledExecutorService.shutdown();
        try {
            // Waits up to 5 seconds for each pool, so the calling thread can block for up to 10
            // seconds in all.
            if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
            }
            if (!scheduledExecutorService.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduledExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, both pools are stopped at once and the thread's
            // interrupt flag is set again so callers can still see the interrupt.
            executorService.shutdownNow();
            scheduledExecutorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
