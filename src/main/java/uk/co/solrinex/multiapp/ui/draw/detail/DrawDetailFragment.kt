/*
 * Shows the full detail of one lottery result: the drawn balls, the prize table, additional
 * information, raffle results and a banner advert, for the lottery supplied by the base fragment.
 * onCreate asks the view model to load the result by its id and revision id. onViewCreated then
 * sets up empty lists, tints the headers and writes per-lottery notes, and the view model's result
 * observer fills everything through bindDetail. bindDetail can run more than once, so the prize
 * and additional-information lists kept in fields hold the last bound data and are passed to the
 * adapters as the old side of each update. The ball-order flag is shared by both sortBalls
 * overloads and reset on every bind.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.items.ResultDetailItem
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultRowAdapter
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.draw.DrawFragment
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.asResultRecycler
import uk.co.solrinex.multiapp.util.fadeOut
import uk.co.solrinex.multiapp.util.getRowItems
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.sortByAscending
import uk.co.solrinex.multiapp.util.sortByDrawOrder
import uk.co.solrinex.multiapp.util.toLastUpdated

/**
 * The host activity must be a MainActivity, because the claim button handler and bindDetail both
 * cast activity to it.
 */
class DrawDetailFragment : DrawFragment<DrawDetailViewModel>(R.layout.fragment_draw_detail) {

    /**
     * Fills the injected members from the application's component; the cast requires the
     * application object to be a LotteryResultsApp.
     */
    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    /**
     * Read once, from the arguments under a key taken from string resources. Bundle.getLong gives
     * 0 for a missing key, and the arguments bundle must be set for the cast to succeed.
     */
    private val resultId by lazy {
        arguments?.getLong(resources.getString(R.string.argument_result_id)) as Long
    }

    /**
     * Follows the same rules as resultId, for the revision to load.
     */
    private val revisionId by lazy {
        arguments?.getLong(resources.getString(R.string.argument_revision_id)) as Long
    }

    /**
     * Set when the refresh interval is subscribed and never cleared, so startLastUpdatedTimer
     * starts at most one interval per fragment instance.
     */
    private var updateTextTimerStarted = false
    /**
     * The additional information last given to the adapter; bindDetail passes it as the old list
     * and then replaces it.
     */
    private var additionalInformation = arrayListOf<AdditionalInformationItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, so it runs once per fragment instance rather than each time
        // the view is recreated; this is also the first read of both lazy ids.
        vm.loadData(
            lottery = lottery,
            resultId = resultId,
            revisionId = revisionId
        )
    }

    // Adds the local winners of tiers without a total figure onto the total of prize 117
    private fun List<PrizeItem>.doLocalTallying() {
        // Only prizes with id 117 change. A total below zero, which bindDetail sets for a local
        // tier with no matching total, counts as missing.
        forEach { prize ->
            if (prize.id == 117) {
                // The running sum starts from this prize's own total clamped at zero, while
                // reportedWinners keeps the raw value so the check below can tell a missing total
                // from a real zero.
                var totalWinners = prize.totalWinners ?: 0.0
                val reportedWinners = prize.totalWinners ?: 0.0
                if (totalWinners < 0.0) {
                    totalWinners = 0.0
                }
                // Each other tier whose total is null or negative adds its local winners. Example:
                // 117 has total -1.0, tier 1 has total -1.0 and 3 winners, tier 2 has total 5.0;
                // the sum is 0 + 3 = 3, and 117's total becomes 3.0.
                filter { it.id != 117 }.forEach { other ->
                    if ((other.totalWinners ?: -1.0) < 0.0) {
                        totalWinners += other.winners ?: 0.0
                    }
                }
                // Nothing was added and the reported total was negative, so the negative marker
                // stays. This return leaves the whole function, not just the current iteration.
                if (totalWinners == 0.0 && reportedWinners < 0.0) {
                    return
                }
                // A null total stays null instead of taking the computed sum.
                if (prize.totalWinners == null) {
                    return
                }
                prize.totalWinners = totalWinners
            }
        }
    }

    /**
     * Runs before any result is bound. currentPrizes lives on the fragment, so after the view is
     * recreated it may still hold the prizes from the earlier view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The info header, the prize header and the claim button all take the lottery's result
        // ball colour.
        requireView().findViewById<TextView>(R.id.additionalInfo).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                lottery.resultBallColour
            )
        )
        requireView().findViewById<LinearLayout>(R.id.prizeHeader).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                lottery.resultBallColour
            )
        )

        val btn: RoundedButton = requireView().findViewById<RoundedButton>(
            R.id.howToClaimButton)
        btn.backgroundTintList = ColorStateList
                .valueOf(ContextCompat.getColor(requireContext(), lottery.resultBallColour))

        // True when any amount has a fractional part: 2.5 floors to 2.0 and differs, while 10.0
        // does not.
        val decimalAmounts = currentPrizes.any {
            Math.floor(it.amount) != it.amount
        }

        requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler).apply {

            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The adapter gets the hasPendingData view and starts from currentPrizes. bindDetail
            // later casts this adapter back to PrizeAdapter, so it must stay that type.
            adapter = PrizeAdapter(
                currentPrizes,
                lottery,
                requireView().findViewById(R.id.hasPendingData),
                decimalAmounts
            )
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        // Starts with an empty ball adapter, which bindDetail replaces with a row adapter.
        requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
            .apply {
                asResultRecycler(requireContext())
                adapter = ResultBallAdapter(mutableListOf())
            }
        // The single hasPendingData view carries the per-lottery notes. Each branch shows it and
        // sets its text, and a later matching branch overwrites an earlier one.
        if (lottery.id == 93L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_megabucksDisclaimer)
        }
        if (lottery.id == 467L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_cash4lifedisclaimer)
        }
        if (lottery.id == 8L ||
            lottery.id == 45L ||
            lottery.id == 46L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_irishdisclaimer)
        }

        if (lottery.id == 690L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText("*£10,000 per month for 30 years")
        }
        if (lottery.id == 392L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText("*The minimum payment period for these prizes is 20 years. Both have the choice of a Cash Option as an alternative to the Annuitized Payment option.")
        }

        // Appends the disclaimer for lotteries 646 and 647 in country 52
        if(AppPreferences.selectedCountry.id == 52 && (lottery.id == 646L || lottery.id == 647L) )
        {
            val info = getString(R.string.screens_drawDetail_ca_mm_pb_disclaimer)
            // If the view is already visible, its current text is kept and the note follows on a
            // new line; otherwise the note becomes the whole text.
            if(requireView().findViewById<TextView>(R.id.hasPendingData).visibility == View.VISIBLE)
            {
                requireView().findViewById<TextView>(R.id.hasPendingData).setText("${ requireView().findViewById<TextView>(R.id.hasPendingData).text }\n$info")
            }
            else
            {
                requireView().findViewById<TextView>(R.id.hasPendingData).setText(info)
            }
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.VISIBLE)
        }

        // These branches run after all the others, so for these lotteries the note ends up hidden
        // and empty whatever was set above; 740 also loses the claim button.
        if(lottery.id == 740L)
        {
            requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText("")
        }
        if(lottery.id == 330L || lottery.id == 743L)
        {
            requireView().findViewById<TextView>(R.id.hasPendingData).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.hasPendingData).setText("")
        }

        // A tap casts the activity to MainActivity, so any other host fails here.
        requireView().findViewById<RoundedButton>(R.id.howToClaimButton).setOnClickListener() {
            (activity as MainActivity).launchHowToClaim()
        }

        // The adapter starts from the current additionalInformation list; bindDetail updates it
        // and shows or hides the layout.
        requireView().findViewById<View>(R.id.additionalInfoLayout).findViewById<RecyclerView>(R.id.additionalInfoRecycler)
            .apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                adapter = AdditionalInformationAdapter(additionalInformation)
                addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
            }
    }

    /**
     * Every observer uses the fragment itself as its lifecycle owner.
     */
    override fun observeVm() {
        vm.apply {
            result.observe(this@DrawDetailFragment) { detail ->
                bindDetail(detail)
            }

            childResults.observe(this@DrawDetailFragment) { results ->

                with(requireView().findViewById<RecyclerView>(R.id.rafflesTables)) {
                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

                    val raffleIds = lottery.raffles

                    // Only child results whose lottery id is one of this lottery's raffle ids are
                    // kept.
                    val relevantChildren = results.filter {
                        raffleIds.contains(it.result.lotteryId)
                    }
                    Log.d("TestRaffles", raffleIds.toString())

                    // With no matching children the list keeps whatever adapter it already had,
                    // possibly none, although the layout manager has just been replaced.
                    if (relevantChildren.isEmpty()) {
                        return@with
                    } else {
                        // Raffle definitions come from the static list, filtered by the same ids,
                        // and are paired with the matching child results.
                        val relevantRaffles = LotteryList.getRaffles().filter { raffleIds.contains(it.id) }

                        adapter = RaffleAdapter(relevantRaffles, relevantChildren)
                    }
                }
            }

            // A true value hides the claim button; a false value does not show it again.
            isDisabled.observe(this@DrawDetailFragment) { result ->
                if (result) {
                    requireView().findViewById<RoundedButton>(R.id.howToClaimButton).setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Must be set before startLastUpdatedTimer is called, or reading it throws.
     */
    private lateinit var lastUpdated: Date

    /**
     * Writes the relative time at once, at second resolution. On the first call only, it also
     * starts an interval that rewrites the text every 30 seconds; later calls just refresh the
     * text.
     */
    private fun startLastUpdatedTimer() {
        requireView().findViewById<TextView>(R.id.resultLastUpdated).text = DateUtils.getRelativeTimeSpanString(
            lastUpdated.time,
            System.currentTimeMillis(),
            DateUtils.SECOND_IN_MILLIS
        )
        if (updateTextTimerStarted) {
            return
        }

        // interval emits on a background scheduler and its first tick comes at once, so observeOn
        // moves each text update to the main thread, where views may be touched. Errors are only
        // logged.
        disposables.add(
            Observable.interval(0, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    updateTextTimerStarted = true
                }
                .doOnNext {
                    requireView().findViewById<TextView>(R.id.resultLastUpdated).text = DateUtils.getRelativeTimeSpanString(
                        lastUpdated.time,
                        System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS
                    )
                }
                .subscribe({
                }, { t ->
                    Log.e(tag, "Error updating result last updated text", t)
                })
        )
    }

    /**
     * Fills the screen from one loaded result. A later emission runs it again, and it then
     * replaces adapters and lists instead of adding to them.
     */
    private fun bindDetail(model: ResultDetailItem) {
        // Groups thousands and drops decimals, so 1234567 gives 1,234,567 in an English locale.
        val format = DecimalFormat("#,###")
        requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.resultDate).text =
            model.resultDate

        // A null or zero draw number hides the number and its title with INVISIBLE, which keeps
        // their space in the layout.
        if (model.result.drawNumber != null && model.result.drawNumber != 0) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumberTitle).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).text = format.format(model.result.drawNumber ?: 0)
        } else {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumberTitle).visibility = View.INVISIBLE
        }

        // Rows are rebuilt in set order on each bind, which also replaces the empty ball adapter
        // from onViewCreated.
        val rowItems = getRowItems(model.ballsInSetOrder(), model.lottery)
        requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).apply {
            adapter = ResultRowAdapter(rowItems)
        }
        // The rows are in set order again, so the flag and the label start over.
        sortedByDrawOrder = false
        requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsDrawn)

        // A null time shows the literal text Never.
        requireView().findViewById<TextView>(R.id.resultLastUpdated).text = model.lastUpdated?.toLastUpdated() ?: "Never"

        // The winners column keeps this dimension width unless there are local prizes.
        var winnersWidth =
            resources.getDimensionPixelOffset(R.dimen.prize_table_col_winners)
        if (model.localPrizes.isNotEmpty()) {
            with(requireView().findViewById<TextView>(R.id.winners)) {
                text = String.format(
                    "%s " + getString(R.string.screens_drawDetail_winners),
                    getString(AppPreferences.selectedCountry.nameResId)
                )
            }
            // With local prizes, the header reads the country name followed by the winners string.
            // Measuring it without limits gives its natural width, which becomes the column width
            // passed to the prize adapter.
            requireView().findViewById<TextView>(R.id.winners).measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            winnersWidth =
                requireView().findViewById<TextView>(R.id.winners).measuredWidth
            requireView().findViewById<TextView>(R.id.totalWinnersHeader).visibility =
                View.VISIBLE

            // Each local prize takes, as its totalWinners, the winners of the total prize with the
            // same id. With no match or several matches, singleOrNull gives null, and -1.0 then
            // marks the total as missing for doLocalTallying.
            model.localPrizes.forEach { localPrize ->
                val correspondingPrize =
                    model.totalPrizes.filter { tp -> tp.id == localPrize.id }
                        .singleOrNull()
                localPrize.totalWinners =
                    if (correspondingPrize == null) -1.0 else correspondingPrize.winners
            }
        }

        val bannerAdViewProvider = BannerAdViewHolderProvider(activity, requireView().findViewById<LinearLayout>(R.id.bannerAdView), "b1")
        val bannerAd = vm.advert

        // An advert with an empty source hides the banner container; otherwise the container is
        // shown and bound to it.
        if (bannerAd.source == "")
        {
            requireView().findViewById<LinearLayout>(R.id.bannerAdView).makeGone()
        }
        else
        {
            requireView().findViewById<LinearLayout>(R.id.bannerAdView).makeVisible()
            bannerAdViewProvider.bind(bannerAd)
        }

        // Local prizes are used if there are any, otherwise the totals, ordered by id.
        // doLocalTallying then changes these items in place.
        val prizes = model.localPrizes.ifEmpty { model.totalPrizes }.sortedBy { it.id }

        prizes.doLocalTallying()

        // Recomputed for the new prizes and set on the adapter before update, so the new rows use
        // it.
        val decimalAmounts: Boolean = prizes.any {
            Math.floor(it.amount) != it.amount
        }

        (requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler).adapter as PrizeAdapter).showDecimal = decimalAmounts
        (requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler).adapter as PrizeAdapter).update(currentPrizes, prizes, winnersWidth)
        // update must see the previous list, so currentPrizes is replaced only afterwards; the
        // next bind then compares against these prizes.
        currentPrizes.clear()
        currentPrizes.addAll(prizes)

        // With no additional information the layout is hidden, but the field keeps its last list,
        // so a later update compares against that list.
        if (model.additionalInformation.isNotEmpty()) {
            requireView().findViewById<View>(R.id.additionalInfoLayout).visibility =
                View.VISIBLE
            (requireView().findViewById<View>(R.id.additionalInfoLayout).findViewById<RecyclerView>(R.id.additionalInfoRecycler).adapter as AdditionalInformationAdapter)
                .update(additionalInformation, model.additionalInformation)
            additionalInformation = model.additionalInformation
        } else {
            requireView().findViewById<View>(R.id.additionalInfoLayout).visibility =
                View.GONE
        }

        // Tapping toggles between the two orders through sortBalls(model). Nothing here hides the
        // label when sorting isn't allowed.
        if (model.ballsSortable) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<View>(R.id.sortBallsClicker)
                .setOnClickListener { sortBalls(model) }
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).visibility =
                View.VISIBLE
        }

        // Shows the currency followed by the grouped amount: a currency of £ with 5000000 gives
        // £5,000,000.
        if (model.jackpot != null)
        {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text =
                String.format(
                    "%s%s",
                    model.jackpot.currency,
                    format.format(model.jackpot.jackpot)
                )
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpotTitle).visibility =
                View.VISIBLE
        }

        // These overrides set the text even when the model has no jackpot, but only the branch
        // above makes the jackpot views visible.
        if (lottery.id == 690L)
        {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text =
                "£10,000 per month for life"
        }
        if (lottery.id == 392L)
        {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text =
                "$1,000 a day for life"
        }

        // Fills size with the display's width and height in pixels.
        val size = Point()
        (activity as MainActivity).getWindowManager().getDefaultDisplay().getSize(size)

        // For these lotteries the content is stretched to the screen width. Assigning layoutParams
        // back makes the view lay out again with that width.
        if(model.lottery.id == 740L || model.lottery.id == 330L || model.lottery.id == 743L)
        {
            requireView().findViewById<ConstraintLayout>(R.id.clayout).layoutParams =
                requireView().findViewById<ConstraintLayout>(R.id.clayout).layoutParams.apply { width = size.x }
        }

        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)

        // A scroll view wider than the screen has content off to the side, so the slide hint fades
        // out. Its width reads 0 until it has been laid out.
        if(scrollView.width > size.x)
        {
            requireView().findViewById<ImageView>(R.id.slideToView).fadeOut(1000, 3000)
        }
    }

    /**
     * The prizes last given to the prize adapter; only bindDetail refills this list.
     */
    private val currentPrizes = arrayListOf<PrizeItem>()
    /**
     * True while the balls show in draw order. Both sortBalls overloads flip it, and bindDetail
     * resets it to false.
     */
    private var sortedByDrawOrder = false

    /**
     * Toggles a flat ball list between draw order and ascending order using a ball adapter. While
     * the list is in draw order the label is set to the ascending string, and to the drawn string
     * otherwise.
     */
    private fun sortBalls(balls: List<BallItem.Result>) {
        sortedByDrawOrder = !sortedByDrawOrder
        if (sortedByDrawOrder) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
                .apply {
                    adapter = ResultBallAdapter(balls.sortByDrawOrder())
                }

            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsAscending)
        } else {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
                .apply {
                    adapter = ResultBallAdapter(balls.sortByAscending())
                }

            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsDrawn)
        }
    }

    /**
     * Builds rows from the model's balls, either in set order sorted by draw order or in plain set
     * order, to match the row adapter that bindDetail installs. Because bindDetail reset the flag,
     * the first tap after a bind switches to draw order.
     */
    private fun sortBalls(model: ResultDetailItem) {
        sortedByDrawOrder = !sortedByDrawOrder
        if (sortedByDrawOrder) {
            val rows = getRowItems(model.ballsInSetOrderSortedByDrawOrder(), model.lottery)
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
                .apply {
                    adapter = ResultRowAdapter(rows)
                }

            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsAscending)
        } else {
            val rows = getRowItems(model.ballsInSetOrder(), model.lottery)
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
                .apply {
                    adapter = ResultRowAdapter(rows)
                }

            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsDrawn)
        }
    }
}
