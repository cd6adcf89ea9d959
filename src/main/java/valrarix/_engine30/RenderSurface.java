package valrarix._engine30;

/**
 * The size of what the default framebuffer draws on.
 */
public interface RenderSurface
{
	int getWidth();

	int getHeight();
}
