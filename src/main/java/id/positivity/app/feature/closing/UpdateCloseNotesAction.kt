/*
 * Function object that passes each notes string on to updateCloseNotes.
 */
package id.positivity.app.feature.closing

class UpdateCloseNotesAction(private val viewModel: ClosingViewModel) : (String) -> Unit {
    override fun invoke(notes: String) = viewModel.updateCloseNotes(notes)
}
