/*
 * Shows paid fee transactions in a RecyclerView, one row per transaction, bound through
 * ItemPaidTransactionBinding. The adapter keeps the list it is given, appends to it or clears it,
 * and redraws every row each time. transactionNameMode decides whether a row leads with the
 * transaction name or the student's name. A tap on a row passes that row's transaction to the
 * OnTransactionClickListener.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.JsonUtils;
import co.valmera.app.utils.NumberUtils;
import co.valmera.app.utils.PriceFormatter;
import co.valmera.app.utils.ViewUtils;
import androidx.core.content.ContextCompat;
import databinding.ItemPaidTransactionBinding;

import java.util.ArrayList;
import java.util.Locale;

public class PaidTransactionsAdapter extends RecyclerView.Adapter<PaidTransactionsAdapter.TransactionViewHolder> {

    public Context context;
    /**
     * This is the caller's list itself, not a copy, so addTransactions and clearTransactions also
     * change the list the caller passed in.
     */
    public ArrayList<FeeTransaction> transactions;
    public OnTransactionClickListener listener;
    /**
     * When true, rows are labelled by transaction name and show only the instalment number. When
     * false, they are labelled by student name and show the transaction name together with the
     * instalment number.
     */
    public boolean transactionNameMode;
    public LayoutInflater inflater;

    public PaidTransactionsAdapter(Context context, ArrayList<FeeTransaction> transactions,
                                   OnTransactionClickListener listener, boolean transactionNameMode) {
        this.context = context;
        // The inflater is built once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.transactions = transactions;
        this.listener = listener;
        this.transactionNameMode = transactionNameMode;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPaidTransactionBinding binding = ItemPaidTransactionBinding.inflate(inflater, parent, false);

        return new TransactionViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        bindTransaction(holder, position);
    }

    public void addTransactions(ArrayList<FeeTransaction> transactions) {
        this.transactions.addAll(transactions);
        // notifyDataSetChanged rebinds every row, which also moves the bottom space from the old
        // last row to the new last row.
        notifyDataSetChanged();
    }

    public void clearTransactions() {
        this.transactions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void bindTransaction(TransactionViewHolder holder, int position) {
        FeeTransaction transaction = transactions.get(position);

        if (transactionNameMode) {
            holder.binding.tvName.setText(transaction.getTransactionName());
        } else {
            // This path needs getStudent() to be non-null.
            holder.binding.tvName.setText(transaction.getStudent().getName());
        }


        // The displayed amount is the discounted amount with tax applied by
        // NumberUtils.getAmountWithTax. It is turned into a string before PriceFormatter formats
        // it.
        double  amount = NumberUtils.getAmountWithTax(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        holder.binding.tvAmount.setText(PriceFormatter.Companion.getInstance().formatPrice(String.valueOf(amount)));

        if (transactionNameMode) {
            holder.binding.tvInstallment.setText(String.format(Locale.getDefault(), context.getString(R.string.installment_number), transaction.getInstalmentNumber()));
        } else {
            holder.binding.tvInstallment.setText(String.format(Locale.getDefault(), context.getString(R.string.installment_name_number),
                    transaction.getTransactionName(), transaction.getInstalmentNumber()));
        }

        // The receipt date is parsed with a pattern that holds a literal 'T' and 'Z', then
        // reformatted as day, full month name and year.
        holder.binding.tvDate.setText(DateUtils.DateFormatter.convertDateFormat(transaction.getReceiptDate(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM yyyy"));

        // Only the cash payment mode gets the cash icon, and every other mode gets the card icon.
        // getPaymentMode() must not be null, since equals is called on it.
        if (transaction.getPaymentMode().equals(JsonUtils.PaymentMode.CASH.getValue())) {
            ViewUtils.setDrawables(holder.binding.tvPaymentMode, null, ContextCompat.getDrawable(context, R.drawable.ic_cash));
        } else {
            ViewUtils.setDrawables(holder.binding.tvPaymentMode, null, ContextCompat.getDrawable(context, R.drawable.ic_card_cp));
        }

        // The last item shows the bottom space instead of the divider
        if (position == transactions.size() - 1) {
            holder.binding.viewDivider.setVisibility(View.GONE);
            holder.binding.layoutBottomSpace.viewSpace.setVisibility(View.VISIBLE);
        } else {
            holder.binding.viewDivider.setVisibility(View.VISIBLE);
            holder.binding.layoutBottomSpace.viewSpace.setVisibility(View.GONE);
        }
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public ItemPaidTransactionBinding binding;

        public TransactionViewHolder(@NonNull ItemPaidTransactionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // The whole row layout takes the tap, not just one text field.
            binding.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick();
                }
            });
        }

        public void onItemClick() {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION when the holder has been removed or the data
            // has changed since the last layout. Ignoring the tap then avoids indexing the list
            // with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onTransactionClick(transactions.get(position));
        }
    }

    /**
     * Supplied through the adapter's constructor; it receives the FeeTransaction at the tapped
     * position.
     */
    public interface OnTransactionClickListener {
        void onTransactionClick(FeeTransaction transaction);
    }
}
