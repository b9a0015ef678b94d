/*
 * Builds one Markwon renderer that keeps markdown visually flat. Its theme plugin takes typeface,
 * colours and text size from the optional TextView or from app resources. Its visitor plugin drops
 * or replaces the default handlers for several node types. The soft-break and movement-method
 * plugins then adjust line breaks and link handling.
 */
package app.quanonex.church.common.extension.markwon

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.dp
import app.quanonex.church.common.extension.android.getBackgroundColor
import app.quanonex.church.common.extension.android.sp
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.movement.MovementMethodPlugin
import org.commonmark.node.BlockQuote
import org.commonmark.node.Code
import org.commonmark.node.Emphasis
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.StrongEmphasis

/**
 * Initialises an instance of Markwon with configured plugins.
 *
 * The given [textView] parameter can optionally be used as a source of attributes such as text
 * size, text color, typeface a background color. Those attributes would be reflected in the
 * outputted markdown.
 */
fun initialiseMarkwon(
  context: Context,
  textView: TextView? = null,
): Markwon =
  Markwon.builder(context)
    .usePlugin(CorePlugin.create())
    .usePlugin(
      object : AbstractMarkwonPlugin() {
        // Runs while the renderer is being built, so the TextView's current attributes are read
        // then and later changes to the view are not picked up.
        override fun configureTheme(
          builder: MarkwonTheme.Builder,
        ) {
          // A null font from both sources leaves code and heading typefaces at Markwon's defaults,
          // because of the null check further down.
          val typeface: Typeface? =
            textView?.typeface
              ?: ResourcesCompat.getFont(context, R.font.lato)
          val backgroundColor: Int =
            textView?.getBackgroundColor()
              ?: Color.WHITE
          val textColor: Int =
            if (textView != null) {
              textView.currentTextColor
            } else {
              ContextCompat.getColor(context, R.color.text_color_primary_dark)
            }

          // TextView.textSize is already in pixels, so a 14sp view at density 2 gives 28F, which
          // is truncated to 28 for codeTextSize.
          val textSize =
            (textView?.textSize
              ?: context.resources.sp(16)
                .toFloat())
              .toInt()

          // Code is styled to blend into the surrounding text: its background matches the view
          // background, its colour matches the text colour, and it has no block margin.
          builder
            .bulletWidth(context.resources.dp(4))
            .codeBackgroundColor(backgroundColor)
            .codeBlockMargin(0)
            .codeTextColor(textColor)
            .codeTextSize(textSize)
            .also { theme ->
              if (typeface != null) {
                theme
                  .codeTypeface(typeface)
                  .headingTypeface(typeface)
              }
            }
            .headingTextSizeMultipliers(
              floatArrayOf(1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F),
            )
            .headingBreakColor(backgroundColor)
            .headingBreakHeight(0)
            .thematicBreakHeight(0)
        }

        // Visitor overrides replace the default rendering for the node types listed below.
        override fun configureVisitor(
          builder: MarkwonVisitor.Builder,
        ) {
          builder
            // A null visitor drops the default handler for that node type
            .on(BlockQuote::class.java, null)
            .on(
              Code::class.java,
              { visitor: MarkwonVisitor, code: Code ->
                val length =
                  visitor.length()
                // The length recorded before the append marks where the literal starts, so
                // setSpansForNode covers exactly the inserted code text and nothing before it.
                val literal = code.literal
                visitor.builder().append(literal)
                visitor.setSpansForNode(code, length)
              },
            )
            .on(Emphasis::class.java, null)
            .on(StrongEmphasis::class.java, null)
            .on(Image::class.java, null)
            .on(Heading::class.java) { visitor, heading ->
              val length = visitor.length()
              // Children are rendered first, and the level is stored in the render props before
              // the spans are applied, so the heading span is built for this heading's level.
              visitor.visitChildren(heading)
              CoreProps.HEADING_LEVEL.set(visitor.renderProps(), heading.level)
              visitor.setSpansForNode(heading, length)

              // A newline is added only when another node follows, so a heading at the end of the
              // document leaves no trailing blank line.
              if (heading.next != null) {
                visitor.ensureNewLine()
              }
            }
        }
      },
    )
    .usePlugin(SoftBreakAddsNewLinePlugin.create())
    .usePlugin(MovementMethodPlugin.none())
    .build()
