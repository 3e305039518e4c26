package id.positivity.app.feature.expenses

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * invoke casts receiver to ExpensesViewModel, so any other receiver throws ClassCastException.
 */
internal class ExpensesScreenDismissDeleteCategory(
    receiver: Any?,
) : FunctionReferenceImpl(0, receiver, ExpensesViewModel::class.java, "dismissDeleteCategory", "dismissDeleteCategory()V", 0), () -> Unit {
    override fun invoke() {
        (receiver as ExpensesViewModel).dismissDeleteCategory()
    }
}
